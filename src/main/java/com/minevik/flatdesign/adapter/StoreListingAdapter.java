/*
 * Fills each store row from a StoreItem, reusing recycled rows, and reads the picture from the
 * private file named by getFull_image_name.
 */
package com.minevik.flatdesign.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.flatdesign.model.StoreItem;
import com.minevik.privotor.R;

import java.io.FileInputStream;
import java.util.List;

/**
 * Rows of the store listing (row_masterdetail): name, price and the item's image from the app's
 * private files, once it has been downloaded.
 */
public class StoreListingAdapter extends ArrayAdapter<StoreItem> {

	public StoreListingAdapter(Context context, List<StoreItem> lst) {
		super(context, R.layout.row_masterdetail, lst);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_masterdetail, parent, false);
		StoreItem item = getItem(position);
		((TextView) view.findViewById(R.id.text_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.text_price)).setText("$" + item.getPrice());
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// Cleared first so a recycled row doesn't keep the previous item's picture when this item
		// has no file.
		image.setImageBitmap(null);
		try {
			// A missing file throws here; the exception is swallowed and the row stays without a
			// picture.
			FileInputStream in = getContext().openFileInput(item.getFull_image_name());
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// the image comes with the kriya's content, once it is bought
		}
		return view;
	}
}
