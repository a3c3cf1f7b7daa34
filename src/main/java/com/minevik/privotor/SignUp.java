/*
 * Registers a new Parse user from four fields. attemptSignUp validates locally, then signs up the
 * ParseUser in the background. On success it saves the new object id and username in the Login
 * shared preferences and opens MainActivity; a taken username or email flags that field, and any
 * other error shows the server message on the email field. Back always returns to Login and
 * finishes this activity.
 */
package com.minevik.privotor;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.minevik.flatdesign.MainActivity;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.Locale;

/**
 * Creates an account: username, email, password and its confirmation. A new user goes on to the
 * main screen; back returns to the log in screen.
 */
public class SignUp extends Activity {
	private EditText username, email, password, confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		username = (EditText) findViewById(R.id.etUsername);
		email = (EditText) findViewById(R.id.etEmail);
		password = (EditText) findViewById(R.id.etPassword);
		confirm = (EditText) findViewById(R.id.etPasswordConfirm);
		((Button) findViewById(R.id.btnCreateAccount)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptSignUp();
			}
		});
	}

	/** Checks the fields as Login does, then signs the user up on the server. */
	void attemptSignUp() {
		// The checks run from the bottom field to the top and each one overwrites error, so focus
		// goes to the topmost failing field; an empty username and a bad email both get error
		// marks, but focus lands on username.
		EditText error = null;
		if (!password.getText().toString().equals(confirm.getText().toString()))
			error = setError(confirm, R.string.error_invalid_confirm_password);
		// Empty and shorter than 4 characters are separate messages; a short password that also
		// differs from confirm marks both fields.
		if (TextUtils.isEmpty(password.getText()))
			error = setError(password, R.string.error_field_required);
		else if (password.getText().length() < 4)
			error = setError(password, R.string.error_invalid_password);
		if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches())
			error = setError(email, R.string.error_invalid_email);
		if (TextUtils.isEmpty(username.getText()))
			error = setError(username, R.string.error_field_required);
		if (error != null) {
			error.requestFocus();
			return;
		}
		// Login lowercases the username, so it is stored that way.
		final ParseUser user = new ParseUser();
		user.setUsername(username.getText().toString().toLowerCase(Locale.getDefault()));
		user.setEmail(email.getText().toString());
		user.setPassword(password.getText().toString());
		user.signUpInBackground(new SignUpCallback() {
			public void done(ParseException e) {
				if (e == null) {
					SharedPreferences.Editor ed = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
					ed.putString("userId", user.getObjectId());
					ed.putString("user_name", user.getUsername());
					// commit writes synchronously, so the preferences already hold the user when
					// MainActivity starts.
					ed.commit();
					startActivity(new Intent(SignUp.this, MainActivity.class));
					finish();
				} else if (e.getCode() == ParseException.USERNAME_TAKEN)
					setError(username, R.string.error_duplicate_username).requestFocus();
				else if (e.getCode() == ParseException.EMAIL_TAKEN)
					setError(email, R.string.error_duplicate_email).requestFocus();
				else
					email.setError(e.getMessage());
			}
		});
	}

	/**
	 * Returns the field so a caller can chain requestFocus right after marking it.
	 */
	private EditText setError(EditText field, int message) {
		field.setError(getString(message));
		return field;
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
