/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): only the
 * members this app calls. No session ever opens and every request answers with an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		int requestCode;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/** No Facebook session is ever open. */
	public static Session getActiveSession() {
		return null;
	}

	public static Session openActiveSessionFromCache(Context context) {
		return null;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	/** Permission requests fail: Facebook can't be reached. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// The callback runs at once with a login failure, whereas the SDK opens its login screen
		// and answers later.
		if (request.callback != null)
			request.callback.call(this, SessionState.CLOSED_LOGIN_FAILED,
					new Exception("Facebook can't be reached"));
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
