/*
 * Stand-in for Google Play Services' MapView (maps are a renderer, not rebuilt here): a plain view
 * whose map records the markers it is given.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always gives the same map, where the Play Services getMap can return null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
