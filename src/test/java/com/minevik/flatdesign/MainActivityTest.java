/*
 * Drives the main screen under Robolectric for a logged-in Parse user. It covers menu navigation
 * and its premium gate, the numerology calculator and its link to the store, the profile form, the
 * photo picker, the progress summary, the basics list, and switching arbitrary fragments into the
 * content frame. Each test builds its own MainActivity through Screens and acts on views directly.
 * Where work finishes later, it passes a condition to waitFor or idles the main looper before
 * asserting. Parse and billing state is torn down after every test, so the tests do not depend on
 * each other's order.
 */
package com.minevik.flatdesign;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.minevik.Background;
import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.basics.BasicListingFragment;
import com.minevik.numerology.NumerologyFragment;
import com.minevik.privotor.R;
import com.minevik.profile.ProfileComplete;
import com.minevik.profile.ProfileFragment;
import com.minevik.settings.SettingsFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;
import com.privotor.timer.TimerModule;

import org.garbevia.thesource.TheSource;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		// Runs after every test, because every test logs a user in and some mark a SKU as paid;
		// without it, a session or purchase would carry into the next test.
		IabHelper.reset();
		ParseReset.destroy();
	}

	/**
	 * Reads the text of a TextView found under the given view; the overload taking MainActivity
	 * further down searches the activity's window instead.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void eachMenuEntryShowsItsScreenTimerAndNearbyAskForPurchase() throws Exception {
		Users.loggedInWithProfile();
		MainActivity main = Screens.main();
		// A user who already has a profile lands on the kriya list, unlike the new user in the
		// profile test, who lands on the form.
		assertTrue(main.getContent() instanceof SwipeActivity);
		// a long press on the photo picks another
		main.findViewById(R.id.user_image).performLongClick();
		// The long press must start a pick intent; getNextStartedActivity also consumes that
		// intent, so a later check does not see it.
		assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
		// One slot per menu position from 0 to 8. A null slot marks entries 3 and 5, which need
		// the premium purchase, so they must leave the content unchanged and show a toast
		// containing premium.
		Class<?>[] screens = {SwipeActivity.class, Favorites.class, ProfileComplete.class, null, NumerologyFragment.class,
				null, BasicListingFragment.class, SettingsFragment.class, StoreListingFragment.class};
		for (int entry = 0; entry < screens.length; entry++) {
			Fragment before = main.getContent();
			// Cleared on each round so that a locked entry's toast check cannot pass on a toast
			// left by an earlier entry.
			ShadowToast.reset();
			Fragment shown = Screens.menu(main, entry);
			if (screens[entry] == null) {
				assertEquals(before, shown);
				assertTrue(ShadowToast.getTextOfLatestToast().contains("premium"));
			} else {
				Class<?> expected = screens[entry];
				// Fragment switching completes later, so the loop waits for the expected type
				// before checking that the fragment has inflated its view.
				waitFor(() -> expected.isInstance(main.getContent()));
				assertTrue(main.getContent().getView() != null);
			}
		}
		// the store has loaded its listing
		waitFor(() -> ((ListView) main.getContent().getView().findViewById(R.id.lst_kriyas)).getAdapter() != null);
		// once paid, the timer opens
		IabHelper.markPaid(MainActivity.PREMIUM_SKU);
		Screens.menu(main, 5);
		assertTrue(main.getIsPremium());
		assertTrue(Screens.menu(main, 5) instanceof TimerModule);
	}

	@Test
	public void numerologyReadsTheBirthDateAndAChallengeOpensTheStore() throws Exception {
		Users.loggedInWithProfile();
		MainActivity main = Screens.main();
		// Entry 4 opens the calculator. Its fields fill asynchronously, so the test waits for the
		// day before reading the month and year.
		View calculator = Screens.menu(main, 4).getView();
		// the profile's birth date fills the calculator
		EditText day = (EditText) calculator.findViewById(R.id.day);
		waitFor(() -> day.getText().toString().equals("14"));
		assertEquals("Jul", ((Spinner) calculator.findViewById(R.id.month)).getSelectedItem());
		assertEquals("1990", text(calculator, R.id.year));
		// a day of 0 is a field error
		day.setText("0");
		calculator.findViewById(R.id.calculate).performClick();
		// A day of 0 must be rejected with the required-field error and must keep the calculator
		// on screen instead of moving to a reading.
		assertEquals(main.getString(R.string.error_field_required), day.getError().toString());
		assertTrue(main.getContent() instanceof NumerologyFragment);

		day.setText("14");
		calculator.findViewById(R.id.calculate).performClick();
		// Idling the main looper lets the switch to the reading fragment run before its view is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View reading = main.getContent().getView();
		assertEquals("Reading for 14 Jul 1990", text(reading, R.id.reading));
		assertEquals("Soul of 5", text(reading, R.id.soulTitle));
		assertEquals("Karma of 7", text(reading, R.id.karmaTitle));
		assertEquals("Gift of 9", text(reading, R.id.giftTitle));
		assertEquals("Destiny of 10", text(reading, R.id.destinyTitle));
		assertEquals("Path of 4", text(reading, R.id.pathTitle));

		// the soul's challenge leads to the store, searching for its set
		assertEquals("Physical Body", text(reading, R.id.cButton1));
		reading.findViewById(R.id.cButton1).performClick();
		// The challenge click switches to the store. The store's keyword field fills
		// asynchronously, hence the wait, and an alert naming the set must also be shown.
		shadowOf(Looper.getMainLooper()).idle();
		View store = main.getContent().getView();
		waitFor(() -> text(store, R.id.keyword).equals("Physical Body"));
		assertTrue(main.getContent() instanceof StoreListingFragment);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Physical Body"));
	}

	@Test
	public void profileFormSavesTheUserInfoThatTheMenuShows() throws Exception {
		// A fresh user with no UserInfo record is sent to the profile form first.
		ParseUser.logIn(Users.newUser("secret1"), "secret1");
		MainActivity main = Screens.main();
		assertTrue(main.getContent() instanceof ProfileFragment);
		View form = main.getContent().getView();
		((EditText) form.findViewById(R.id.etFirstName)).setText("Ram");
		((EditText) form.findViewById(R.id.etLastName)).setText("Das");
		form.findViewById(R.id.submit).performClick();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.fromLocalDatastore();
		// Saving is asynchronous, so the test waits until exactly one UserInfo row for this user
		// is in the local datastore; a duplicate row would keep the count from reaching 1.
		waitFor(() -> query.count() == 1);
		assertEquals("Das", query.getFirst().getString("last_name"));

		// A second MainActivity started after the save sees the profile, opens the kriya list and
		// shows the first and last name joined by a space in the menu header.
		MainActivity again = Screens.main();
		assertTrue(again.getContent() instanceof SwipeActivity);
		waitFor(() -> "Ram Das".equals(text(again, R.id.user_name)));
	}

	@Test
	public void aPhotoPickedWithoutAProfileIsShownInTheMenu() throws Exception {
		ParseUser.logIn(Users.newUser("secret1"), "secret1");
		MainActivity main = Screens.main();
		ImageView photo = (ImageView) main.findViewById(R.id.user_image);
		Drawable before = photo.getDrawable();
		photo.performLongClick();
		// A real 20 by 20 PNG is written to a temp file so that the picked Uri points at decodable
		// image data.
		File picked = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Hands the pick intent started by the long press back to the activity, as if the picker
		// had returned that file.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Background.settle();
		assertNotEquals(before, photo.getDrawable());
		// This query is not limited to the local datastore. The photo must show even though no
		// profile record exists, and picking it must not create one.
		assertEquals(0, ParseQuery.getQuery("UserInfo").whereEqualTo("user", ParseUser.getCurrentUser()).count());
	}

	/**
	 * Same as the View overload, but looks the id up in the activity; used for the menu header.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void progressListsTheSadhanasDaysDone() throws Exception {
		ParseUser user = Users.loggedInWithProfile();
		ParseObject sadhana = new ParseObject("Progress");
		sadhana.put("user", user);
		sadhana.put("sadhanaName", "Morning Sat Kriya");
		sadhana.put("sadhanaStatus", "In Progress");
		sadhana.put("sadhanaProgress", 12);
		sadhana.put("sadhanaDuration", 40);
		// Pinned locally before the activity starts, so the progress screen reads it on its first
		// load as 12 of 40 days, with no completed sadhana.
		sadhana.pin();
		MainActivity main = Screens.main();
		Screens.menu(main, 2);
		waitFor(() -> text(main.getContent().getView(), R.id.currentSadhana).equals("Morning Sat Kriya: 12 of 40 days"));
		assertEquals("No sadhana completed yet", text(main.getContent().getView(), R.id.completeSadhana));
	}

	@Test
	public void basicsShowsAnItemsDetailAndBackReturns() throws Exception {
		Users.loggedInWithProfile();
		MainActivity main = Screens.main();
		View basics = Screens.menu(main, 6).getView();
		((ListView) basics.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertEquals("Easy Pose", text(basics.findViewById(R.id.detail), R.id.text_name));
		assertEquals(View.GONE, basics.findViewById(R.id.master).getVisibility());
		// Back must close the detail and show the master list again rather than leave the
		// activity.
		main.onBackPressed();
		assertEquals(View.VISIBLE, basics.findViewById(R.id.master).getVisibility());
	}

	@Test
	public void unstartedFragmentsOpenInTheContentFrame() throws Exception {
		Users.loggedInWithProfile();
		MainActivity main = Screens.main();
		// These fragments have never been attached. switchContent must add each one to the content
		// frame, and after the looper runs the transaction, each must have a view.
		for (Fragment fragment : new Fragment[] {new EmptyFragment(), new KriyaInfoFragment(), new TheSource()}) {
			main.switchContent(fragment);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragment, main.getContent());
			assertTrue(fragment.getView() != null);
		}
	}
}
