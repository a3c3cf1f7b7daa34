/*
 * Sends one status update as a form-encoded POST off the main thread, signs it with the Twitter
 * credentials held by ParseTwitterUtils, and reports true only on HTTP 200. Callers pass the text
 * as the first argument of execute. Any failure, including an empty argument array, is printed and
 * gives false.
 */
package com.minevik.socialmedia;

import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseTwitterUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the given text as a tweet of the linked Twitter account, off the main thread. The
 * request is signed by ParseTwitterUtils' Twitter.
 */
public class Twitter extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... status) {
		HttpPost post = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("status", status[0]));
			// The entity is set before signing because an OAuth signature covers the form-encoded
			// parameters.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			ParseTwitterUtils.getTwitter().signRequest(post);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			Log.d("Twitter", "status update: " + response.getStatusLine());
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
