/*
 * Sets up the Parse SDK off the main thread. It takes the Context passed to execute, reads the
 * server address from a string resource looked up by name, enables the local datastore and reports
 * true.
 */
package com.minevik.common;

import android.content.Context;
import android.os.AsyncTask;

import com.parse.Parse;

public class InitializeTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Context... params) {
        // Only the first argument is used; calling execute with no Context throws here.
        Context context = params[0];
        // The server is a setting: the string resource parse_server.
        String server = context.getString(context.getResources().getIdentifier("parse_server", "string", context.getPackageName()));
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(server)
                .enableLocalDataStore()
                .build());
        return true;

    }
}
