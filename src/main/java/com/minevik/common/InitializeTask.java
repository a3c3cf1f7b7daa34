package com.minevik.common;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.Parse;

/**
 * Initializes Parse on a background thread; the first argument must be a Context.
 */
public class InitializeTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Context... params) {
        Parse.initialize(params[0], "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        result.booleanValue();
    }
}
