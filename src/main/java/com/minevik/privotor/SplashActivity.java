/*
 * Routes the launch once: with no cached Parse current user it starts Login, otherwise
 * MainActivity, then finishes so back never returns to this screen.
 */
package com.minevik.privotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minevik.flatdesign.MainActivity;
import com.parse.ParseUser;

/**
 * The launcher: the log in screen when nobody is logged in, else the main screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ParseUser.getCurrentUser() == null)
			startActivity(new Intent(this, Login.class));
		else
			startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
