package com.minevik.privotor;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	static String newUser(String password) throws Exception {
		String name = "yogi" + System.nanoTime();
		ParseUser user = new ParseUser();
		user.setUsername(name);
		user.setPassword(password);
		user.setEmail(name + "@example.com");
		user.signUp();
		ParseUser.logOut();
		return name;
	}

	private Login openLogin() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Medical Disclaimer", shadowOf(disclaimer).getTitle());
		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return login;
	}

	private void logIn(Login login, String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static String started(Class<? extends android.app.Activity> type) {
		return shadowOf(Robolectric.buildActivity(type).setup().get()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startOpensLoginWithoutUserElseMain() throws Exception {
		assertEquals(Login.class.getName(), started(SplashActivity.class));
		ParseUser.logIn(newUser("secret1"), "secret1");
		assertEquals(MainActivity.class.getName(), started(SplashActivity.class));
	}

	@Test
	public void loginReachesMainWithTheUsersName() throws Exception {
		String name = newUser("secret1");
		Login login = openLogin();
		logIn(login, name, "secret1");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> name.equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
	}

	@Test
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		String name = newUser("secret1");
		Login login = openLogin();
		logIn(login, name, "wrong-one");
		waitFor(() -> "Login".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Username or Password is invalid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void emptyOrShortFieldsSetErrors() {
		Login login = openLogin();
		logIn(login, "", "abc");
		assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
		assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
