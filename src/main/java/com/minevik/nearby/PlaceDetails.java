/*
 * Receives one Place Details JSON reply, with each @Key field filled from the JSON key of the same
 * name. toString shows result when present, and Object's default otherwise.
 */
package com.minevik.nearby;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Place Details - JSON parser class
 * */
public class PlaceDetails implements Serializable {
	@Key
	public String status;
	
	@Key
	public String error_message;

    @Key
    public Place result;
	@Override
	public String toString() {
		if (result!=null) {
			return result.toString();
		}
		return super.toString();
	}
}
