/*
 * Supplies the favorites row layout when there is no recycled view and leaves all binding to
 * SwipeAdapter, which receives the same list and click listener.
 */
package com.minevik.flatdesign.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.privotor.R;

import java.util.List;

/**
 * The kriya rows of the Favorites screen: SwipeAdapter's rows, built from favorites_row_swipe.
 */
public class FavoritesAdapter extends SwipeAdapter {

	public FavoritesAdapter(Activity context, List<KriyaItem> lst, View.OnClickListener listener) {
		super(context, lst, listener);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row already has this layout, so only a null view is inflated.
		if (view == null)
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.favorites_row_swipe, null);
		return super.getView(position, view, parent);
	}
}
