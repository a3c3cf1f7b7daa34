/*
 * Stand-in for Google Play Services' MarkerOptions (maps are a renderer, not rebuilt here): it
 * keeps the position, title and snippet of a marker.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private double latitude, longitude;
	private String title, snippet;

	/**
	 * Takes two doubles, where the Play Services method takes a LatLng.
	 */
	public MarkerOptions position(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public double getLatitude() {return latitude;}
	public double getLongitude() {return longitude;}
	public String getTitle() {return title;}
}
