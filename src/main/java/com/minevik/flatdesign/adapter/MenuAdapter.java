/*
 * Binds each MenuItem's title and icon resource ids into a row_menu view, reusing recycled rows.
 */
package com.minevik.flatdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.flatdesign.model.MenuItem;
import com.minevik.privotor.R;

import java.util.List;

/**
 * Rows of the side menu, each an icon beside its label (row_menu).
 */
public class MenuAdapter extends ArrayAdapter<MenuItem> {

	public MenuAdapter(Context context, List<MenuItem> lst) {
		super(context, R.layout.row_menu, lst);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// attachToRoot false gives the row the parent's layout params without adding it; the list
		// adds the row itself.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_menu, parent, false);
		// Title and icon are both rewritten on every call, so a recycled row never keeps the
		// previous item's values.
		MenuItem item = getItem(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.get_titleRes());
		((ImageView) view.findViewById(R.id.image)).setImageResource(item.get_iconRes());
		return view;
	}
}
