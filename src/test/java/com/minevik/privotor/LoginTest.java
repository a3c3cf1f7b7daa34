/*
 * Exercises sign-in, sign-up and password reset against a Parse server, through the
 * SplashActivity, Login, SignUp and ForgetParsePassword screens run in Robolectric. Login first
 * opens a medical disclaimer, so openLogin accepts it before any other interaction; logIn then
 * fills the two fields and presses the button. Users made by newUser and objects saved with save()
 * reach the server. The login test therefore seeds favorites, progress records and an owned item
 * as that user, then logs out, so Login has to fetch them. Results that arrive off the main thread
 * are polled with waitFor, and tearDown destroys Parse between tests.
 */
package com.minevik.privotor;

import static com.minevik.Background.waitFor;
import static com.minevik.Users.newUser;

import com.minevik.Background;
import com.minevik.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.flatdesign.model.KriyaList;
import com.parse.ParseObject;
import com.parse.ParseReset;
import com.parse.ParseUser;

import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	/**
	 * Building Login shows the disclaimer at once. The title check confirms that the latest dialog
	 * is that disclaimer before its positive button dismisses it.
	 */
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

	/**
	 * Builds the activity and returns the class name of the first activity it started, which for
	 * SplashActivity is the screen it routed to. A screen that starts nothing makes this throw a
	 * NullPointerException.
	 */
	private static String started(Class<? extends android.app.Activity> type) {
		return shadowOf(Robolectric.buildActivity(type).setup().get()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startOpensLoginWithoutUserElseMain() throws Exception {
		assertEquals(Login.class.getName(), started(SplashActivity.class));
		// Logging in sets the current user that SplashActivity checks, so the second build routes
		// to MainActivity instead of Login.
		ParseUser.logIn(newUser("secret1"), "secret1");
		assertEquals(MainActivity.class.getName(), started(SplashActivity.class));
	}

	@Test
	public void loginSyncsTheFavoritesAndReachesMainWithTheUsersName() throws Exception {
		String name = newUser("secret1");
		ParseObject favorites = new ParseObject("Favorites");
		favorites.put("user", ParseUser.logIn(name, "secret1"));
		favorites.put("favorites", Arrays.asList("Kriya for Elevation"));
		favorites.save();
		// two sadhanas in progress, one of them at a time of day already passed
		Calendar passed = Calendar.getInstance();
		// One minute back, so the first record's time of day has already passed while the second,
		// twelve hours on, still lies ahead. For example, at 14:30 the records get 14:29 and 2:29,
		// since (14 + 12) % 24 = 2.
		passed.add(Calendar.MINUTE, -1);
		for (int hour : new int[] {passed.get(Calendar.HOUR_OF_DAY), (passed.get(Calendar.HOUR_OF_DAY) + 12) % 24}) {
			ParseObject sadhana = new ParseObject("Progress");
			sadhana.put("user", ParseUser.getCurrentUser());
			sadhana.put("sadhanaStatus", "In Progress");
			sadhana.put("timerHour", hour);
			sadhana.put("timerMinute", passed.get(Calendar.MINUTE));
			// alarm_id packs the hour and minute together, so 14:29 gives 1429 and 2:29 gives 229,
			// and the two records never share an id.
			sadhana.put("alarm_id", hour * 100 + passed.get(Calendar.MINUTE));
			sadhana.save();
		}
		ParseObject owned = new ParseObject("User_Owned");
		owned.put("user", ParseUser.getCurrentUser());
		owned.put("google_sku", "laya_yoga_meditation");
		owned.save();
		// Logging out leaves all of this data only on the server, so what is checked below must
		// come through the login itself.
		ParseUser.logOut();

		Login login = openLogin();
		logIn(login, name, "secret1");
		// peek leaves the intent in place, so the next line can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The favorite saved above is listed as the first kriya after the sync.
		assertEquals("Kriya for Elevation", KriyaList.getKriyaList(login, true).get(0).get_title());
		// the content owned is unzipped and listed
		assertTrue(login.getFileStreamPath("laya_yoga_meditation").exists());
		assertTrue(new String(Files.readAllBytes(login.getFileStreamPath("purchased").toPath())).contains("Laya Yoga Meditation"));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Both in-progress records get an alarm, and every trigger lies in the future. The record
		// whose time of day has already passed is therefore scheduled later, not in the past.
		assertEquals(2, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

		MainActivity main = Screens.main();
		// The user's name reaches the main screen's menu asynchronously, hence the poll.
		waitFor(() -> name.equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
	}

	@Test
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		String name = newUser("secret1");
		Login login = openLogin();
		logIn(login, name, "wrong-one");
		// The server's answer arrives asynchronously, so the poll waits for a dialog titled Login
		// before its message is read.
		waitFor(() -> "Login".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Username or Password is invalid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void emptyOrShortFieldsSetErrors() {
		Login login = openLogin();
		// An empty username and a three-letter password both fail local checks, so each field gets
		// an error and no activity is started.
		logIn(login, "", "abc");
		assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
		assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signUpCreatesTheUserOnTheServer() throws Exception {
		// nanoTime gives a new username on every run, so the sign-up never collides with a user
		// already on the server.
		String name = "newyogi" + System.nanoTime();
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		((EditText) signUp.findViewById(R.id.etUsername)).setText(name);
		((EditText) signUp.findViewById(R.id.etEmail)).setText(name + "@example.com");
		((EditText) signUp.findViewById(R.id.etPassword)).setText("secret1");
		((EditText) signUp.findViewById(R.id.etPasswordConfirm)).setText("secret2");
		// The confirmation differs from the password, so this press only sets an error on the
		// confirm field.
		signUp.findViewById(R.id.btnCreateAccount).performClick();
		assertEquals(signUp.getString(R.string.error_invalid_confirm_password),
				((EditText) signUp.findViewById(R.id.etPasswordConfirm)).getError().toString());

		((EditText) signUp.findViewById(R.id.etPasswordConfirm)).setText("secret1");
		signUp.findViewById(R.id.btnCreateAccount).performClick();
		waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
		// Logging out and back in with the new credentials shows that the account, with its email,
		// was stored on the server.
		ParseUser.logOut();
		assertEquals(name + "@example.com", ParseUser.logIn(name, "secret1").getEmail());
	}

	@Test
	public void resetSendsAMailForAKnownEmail() throws Exception {
		String email = newUser("secret1") + "@example.com";
		ForgetParsePassword reset = Robolectric.buildActivity(ForgetParsePassword.class).setup().get();
		EditText address = (EditText) reset.findViewById(R.id.et_forgetpassword);
		// A malformed address is rejected on the device: the field gets an error, and no dialog
		// appears even after background work settles.
		address.setText("not-an-email");
		reset.findViewById(R.id.btn_submitforgetpassword).performClick();
		assertEquals(reset.getString(R.string.error_invalid_email), address.getError().toString());
		// settle lets queued background work finish, so the null check below would also catch a
		// dialog that opened late.
		Background.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		address.setText(email);
		reset.findViewById(R.id.btn_submitforgetpassword).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// the server's mail adapter writes each mail to a file
		waitFor(() -> {
			// The server's mail adapter writes into this folder, and each mail's file name ends
			// with the address plus .txt. list() gives null while the folder does not exist, which
			// the poll treats as not yet.
			String[] mails = new File("/var/lib/privotor/mail").list();
			return mails != null && Arrays.stream(mails).anyMatch(m -> m.endsWith(email + ".txt"));
		});
	}

	@Test
	public void facebookLogInThatCannotBeReachedStaysOnLogin() {
		Login login = openLogin();
		// No Facebook session ever opens here and every request ends in an error, so pressing the
		// button signs no one in and starts nothing.
		login.findViewById(R.id.btn_facebook).performClick();
		assertNull(ParseUser.getCurrentUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
