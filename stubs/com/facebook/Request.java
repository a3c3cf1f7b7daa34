/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): only the
 * members this app calls. No session ever opens and every request answers with an error.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Callback callback;

	/**
	 * Only the callback is kept; the session, path, parameters and method are ignored, since this
	 * stub sends nothing.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(null, response);
			}
		});
	}

	/** Answers at once with the error that Facebook can't be reached. */
	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	void complete() {
		if (callback != null)
			callback.onCompleted(new Response(null, new FacebookRequestError("Facebook can't be reached")));
	}
}
