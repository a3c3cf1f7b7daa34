/*
 * Stand-in for Google Play Services' GoogleMap (maps are a renderer, not rebuilt here): it records
 * the markers it is given and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	/**
	 * Returns void here, while the Play Services addMarker returns the new Marker.
	 */
	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
	}

	/** The markers on the map, in the order they were added. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
