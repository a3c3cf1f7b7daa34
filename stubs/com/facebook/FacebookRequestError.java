/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): only the
 * members this app calls. No session ever opens and every request answers with an error.
 */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
