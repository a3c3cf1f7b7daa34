/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): only the
 * members this app calls. No session ever opens and every request answers with an error.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
