/*
 * The @Key fields are filled by the Google HTTP client's JSON parser under their own names. The
 * search reads name, reference, vicinity and geometry; the details screen reads formatted_address
 * and formatted_phone_number.
 */
package com.minevik.nearby;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Place of the Google Places web service, as a search result or as a details result.
 * */
public class Place implements Serializable {

	@Key
	public String id;

	@Key
	public String name;

	@Key
	public String reference;

	@Key
	public String vicinity;

	@Key
	public Geometry geometry;

	@Key
	public String formatted_address;

	@Key
	public String formatted_phone_number;

	@Override
	public String toString() {
		return name + " - " + id + " - " + reference;
	}

	public static class Geometry implements Serializable {
		@Key
		public Location location;
	}

	public static class Location implements Serializable {
		@Key
		public double lat;

		@Key
		public double lng;
	}
}
