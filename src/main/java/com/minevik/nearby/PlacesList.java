/*
 * Receives a Places list reply; @Key fills status, error_message and results from the JSON keys of
 * the same names.
 */
package com.minevik.nearby;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

/**
 * Google Places
 * Place JSON parser class
 * */
public class PlacesList implements Serializable {

	@Key
	public String status;
	
	@Key
	public String error_message;
	
	@Key
	public List<Place> results;
	
}
