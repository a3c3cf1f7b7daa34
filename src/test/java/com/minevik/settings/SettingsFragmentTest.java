/*
 * Tests the settings screen opened from the main menu of a user who is logged in with a profile.
 * It covers a checkbox kept in the Settings preferences, the profile form that updates the
 * UserInfo object, and logout. setUp logs the user in and builds MainActivity before each test.
 * openSettings reopens the screen on each call, which is how the first test sees whether a value
 * outlives it. userInfo reads the profile from the local datastore, not from the server.
 */
package com.minevik.settings;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.Login;
import com.minevik.privotor.R;
import com.minevik.privotor.SplashActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Users.loggedInWithProfile();
		main = Screens.main();
	}

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	private View openSettings() {
		// Menu entry 7 is the settings screen.
		return Screens.menu(main, 7).getView();
	}

	private ParseObject userInfo() throws Exception {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.fromLocalDatastore();
		// getFirst throws a ParseException when no row matches, so a user without a UserInfo
		// object fails here.
		return query.getFirst();
	}

	@Test
	public void aToggleSurvivesReopeningTheSettings() {
		((CheckBox) openSettings().findViewById(R.id.tuning)).setChecked(false);
		assertFalse(((CheckBox) openSettings().findViewById(R.id.tuning)).isChecked());
		// The default read here is true, so getting false back proves that unchecking wrote the
		// tuning key.
		assertFalse(main.getSharedPreferences("Settings", 0).getBoolean("tuning", true));
	}

	@Test
	public void submitNeedsBothNamesThenUpdatesTheProfile() throws Exception {
		View settings = openSettings();
		EditText first = (EditText) settings.findViewById(R.id.etFirstName);
		EditText last = (EditText) settings.findViewById(R.id.etLastName);
		// The profile loads asynchronously, so the stored first name, Hari, must be in the field
		// before the form is opened for editing.
		waitFor(() -> "Hari".equals(first.getText().toString()));
		settings.findViewById(R.id.modify).performClick();
		// the form is laid out, and its spinners give their choices
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.user_info).getVisibility());

		first.setText("");
		settings.findViewById(R.id.submit).performClick();
		// With the first name empty, submit only sets the required-field error and saves nothing,
		// so the stored first name is still Hari.
		assertEquals(main.getString(R.string.error_field_required), first.getError().toString());
		assertEquals("Hari", userInfo().getString("first_name"));

		first.setText("Guru");
		last.setText("Singh");
		settings.findViewById(R.id.submit).performClick();
		// The save is asynchronous, so the poll waits until the local copy shows the new first
		// name.
		waitFor(() -> "Guru".equals(userInfo().getString("first_name")));
		assertEquals("Singh", userInfo().getString("last_name"));
		// the menu shows the new name
		waitFor(() -> "Guru Singh".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
	}

	@Test
	public void logoutLeavesNoUserAndReachesLogin() {
		// Logout clears the Parse user and the user_name kept in the Login preferences, then
		// starts SplashActivity.
		openSettings().findViewById(R.id.logout).performClick();
		assertNull(ParseUser.getCurrentUser());
		assertFalse(main.getSharedPreferences("Login", 0).contains("user_name"));
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// Building SplashActivity from that very intent shows that it now routes to Login, because
		// no user is left.
		SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		assertEquals(Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
