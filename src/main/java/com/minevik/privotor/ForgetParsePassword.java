/*
 * Collects an email address, checks it locally, then asks Parse in the background to mail a
 * password reset link to it. onCreate wires the submit button to submit. On success a dialog names
 * the address, and its OK button goes through onBackPressed, which starts Login and finishes this
 * activity, so both ways out land on the log in screen. A server error is shown on the email field
 * instead.
 */
package com.minevik.privotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

/**
 * Sends the mail that lets a user set a new password, then returns to the log in screen.
 */
public class ForgetParsePassword extends Activity {
	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		email = (EditText) findViewById(R.id.et_forgetpassword);
		((Button) findViewById(R.id.btn_submitforgetpassword)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	void submit() {
		// The address is trimmed so surrounding spaces neither count as content nor break the
		// address pattern; the empty check runs first, so a blank field reports required rather
		// than invalid.
		String address = email.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			email.setError(getString(R.string.error_field_required));
			return;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
			email.setError(getString(R.string.error_invalid_email));
			return;
		}
		ParseUser.requestPasswordResetInBackground(address, new RequestPasswordResetCallback() {
			public void done(ParseException e) {
				if (e == null)
					new AlertDialog.Builder(ForgetParsePassword.this)
							.setTitle("Password reset")
							.setMessage("A mail to reset your password has been sent to " + email.getText())
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									onBackPressed();
								}
							}).show();
				else
					email.setError(e.getMessage());
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
