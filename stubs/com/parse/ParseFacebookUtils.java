/*
 * Stand-in for the Parse Facebook utilities (Facebook sign-in can't be reached here): only the
 * members this app calls. A Facebook log in always ends as cancelled, and no user is ever linked.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;

public final class ParseFacebookUtils {

	public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
		callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Facebook can't be reached"));
	}

	public static boolean isLinked(ParseUser user) {
		return false;
	}

	/**
	 * Always null, unlike Parse, which returns the current Facebook session.
	 */
	public static Session getSession() {
		return null;
	}

	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}
}
