/*
 * Exercises KriyaFragmentActivity, the posture player, built directly from an intent that names a
 * kriya by title, content name and location. Tests cover the posture pager and its instructions,
 * timed and rep postures, the timer editor reached from the menu with save, cancel and reset,
 * bitmap sampling for animation frames, and how opening a kriya updates a running sadhana's
 * progress. The sadhana and timer cases first seed Parse rows or SharedPreferences, then open the
 * player and read back what it stored locally or on the server.
 */
package com.minevik.kriyas;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.SeekBar;

import com.minevik.Background;
import com.minevik.Users;
import com.minevik.kriyapostures.PostureFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.minevik.privotor.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KriyaPlayerTest {

	@Before
	public void setUp() throws Exception {
		Users.loggedInWithProfile();
	}

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	static ActivityController<KriyaFragmentActivity> play(String title, String name) {
		// Content comes from raw resources; tests use the Intent overload when they need another
		// location or an extra.
		return play(new Intent().putExtra("title", title).putExtra("name", name).putExtra("location", "raw"));
	}

	static ActivityController<KriyaFragmentActivity> play(Intent intent) {
		// setup drives the activity to resumed and visible, and idling the looper lets the pager
		// build its first pages before the caller inspects it.
		ActivityController<KriyaFragmentActivity> player = Robolectric.buildActivity(KriyaFragmentActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/**
	 * Depth-first search for any TextView under the view whose text contains the given text.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void kriyaOpensWithItsPosturesAndTheFirstInstructions() {
		KriyaFragmentActivity player = play("Sat Kriya", "sat_kriya").get();
		// Sat Kriya has four postures, starting with Tuning In, and the pager must start on page
		// 1/4 with that posture's instruction shown.
		assertEquals(4, player.getPostureSize());
		assertEquals("Tuning In", player.getPosture(0).getName());
		assertEquals("Sat Kriya", player.getPosture(1).getName());
		ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(shows(pager, "1/4"));
		assertTrue(shows(pager, "Sit in Easy Pose with a straight spine."));
	}

	/**
	 * Finds the page whose first posture_number reads number. A match found in a child counts only
	 * if it holds an innerScroll and is not the pager, so that neither the pager nor an unrelated
	 * wrapper is returned.
	 */
	private static View page(View pager, String number) {
		if (pager.findViewById(R.id.posture_number) != null
				&& ((TextView) pager.findViewById(R.id.posture_number)).getText().toString().equals(number))
			return pager;
		if (pager instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
				View found = page(((ViewGroup) pager).getChildAt(i), number);
				if (found != null && found.findViewById(R.id.innerScroll) != null && found.getId() != R.id.pager)
					return found;
			}
		return null;
	}

	@Test
	public void aTimerThatRunsOutMovesToTheNextPosture() {
		// the beep at the end plays for a fifth of a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// The media info set above gives every source a 200 ms duration and no preparation delay,
		// so the end beep completes as the looper advances.
		KriyaFragmentActivity player = play("Kriya for the Lymph Glands", "kriya_for_the_lymphglands").get();
		ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the spinner on page 2/4 starts that posture's timer.
		page(pager, "2/4").findViewById(R.id.pw_spinner).performClick();
		// After 170 seconds the pager must still be on page 2, and within 15 more it must have
		// moved on. So the posture's time plus the beep ends between 170 and 185 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(2, pager.getCurrentItem());
	}

	private static ParseQuery<ParseObject> timers() {
		// Timer rows for this user and Sat Kriya. Without fromLocalDatastore the query goes to the
		// server; storedTimers adds it to read the local copy.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Timer");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("kriya_title", "sat_kriya");
		return query;
	}

	private static List<Object> storedTimers() throws Exception {
		return timers().fromLocalDatastore().getFirst().getList("timers");
	}

	@Test
	public void resetStartsAFinishedRepPostureAfresh() {
		// Marks the spinal_flex_1 part done in the kriya's own preferences file, so page 2/5 opens
		// as Finished!
		RuntimeEnvironment.getApplication().getSharedPreferences("kriya_for_elevation", 0).edit()
				.putString("statusspinal_flex_1", "done").commit();
		KriyaFragmentActivity player = play("Kriya for Elevation", "kriya_for_elevation").get();
		ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View page = page(pager, "2/5");
		TextView countdown = (TextView) page.findViewById(R.id.main_countdown);
		assertEquals("Finished!", countdown.getText().toString());
		page.findViewById(R.id.resetView).performClick();
		// Reset must restore the full count of 108.
		assertEquals("108", countdown.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAnimationFrameDecodesFromAFileStream() throws Exception {
		// Native graphics mode makes the PNG really encoded and decoded, so the decoded width is
		// meaningful.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("frame.png", 0)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 64 by 64 frame requested at 16 by 16 is expected back 32 pixels wide.
		assertEquals(32, PostureFragment.decodeSampledBitmapFromStream(16, 16, RuntimeEnvironment.getApplication().openFileInput("frame.png")).getWidth());
	}

	/** Opens the timer editor from the menu; returns its rows, the last of which holds save and cancel. */
	private static ViewGroup openTimers(KriyaFragmentActivity player) {
		// Clicking the settings item opens the editor. The first child of the timers view holds
		// one row per timer plus a final row with the buttons.
		shadowOf(player).clickMenuItem(R.id.action_settings);
		return (ViewGroup) ((ViewGroup) player.findViewById(R.id.timers)).getChildAt(0);
	}

	@Test
	public void cancelDropsTheTimerEditsAndTheEditorOpensAgain() {
		KriyaFragmentActivity player = play("Sat Kriya", "sat_kriya").get();
		ViewGroup rows = openTimers(player);
		// Clicking the row opens its slider before the progress is changed.
		rows.getChildAt(0).performClick();
		((SeekBar) rows.getChildAt(0).findViewById(R.id.timerBar)).setProgress(4);
		// Cancel must drop the edit, so the reopened editor still shows the unedited 0:31.
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cancel).performClick();

		rows = openTimers(player);
		assertEquals("0:31", ((TextView) rows.getChildAt(0).findViewById(R.id.hours)).getText().toString());
	}

	@Test
	public void withoutMaxARepPartWithoutMinimumStartsAtHalfItsReps() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		try (InputStream in = app.getResources().openRawResource(R.raw.kriya_for_elevation);
				FileOutputStream out = app.openFileOutput("elevation_reps", 0)) {
			// Copies the Elevation content into internal storage with its minimum set to NA, so
			// the part has no minimum.
			out.write(new String(in.readAllBytes()).replace("\"minimum\": \"26\"", "\"minimum\": \"NA\"").getBytes());
		}
		ParseObject sadhana = new ParseObject("Progress");
		sadhana.put("user", ParseUser.getCurrentUser());
		sadhana.put("content_name", "elevation_reps");
		sadhana.put("sadhanaStatus", "In Progress");
		// With min as the exercise duration and no minimum, the first row is expected to show 54,
		// half of the 108 reps seen in the reset test.
		sadhana.put("exerciseDuration", "min");
		sadhana.pin();
		KriyaFragmentActivity player = play(new Intent().putExtra("title", "Kriya for Elevation")
				.putExtra("name", "elevation_reps").putExtra("location", "internal")).get();
		// Lets pending background work finish before the editor is opened.
		Background.settle();
		ViewGroup rows = openTimers(player);
		assertEquals("54", ((TextView) rows.getChildAt(0).findViewById(R.id.hours)).getText().toString());
	}

	@Test
	public void aCustomTimerIsStoredReadBackAndResetRemovesIt() throws Exception {
		KriyaFragmentActivity player = play("Sat Kriya", "sat_kriya").get();
		ViewGroup rows = openTimers(player);
		View satKriya = rows.getChildAt(0);
		satKriya.performClick();
		// 15 seconds a step from the 3 minute minimum
		((SeekBar) satKriya.findViewById(R.id.timerBar)).setProgress(4);
		// Four steps of 15 seconds added to the 3-minute minimum make 4 minutes, shown as 0:04 and
		// saved as 0:04:00.
		assertEquals("0:04", ((TextView) satKriya.findViewById(R.id.hours)).getText().toString());
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.save).performClick();
		// Save must write the local Timer row first; the server copy is waited for next.
		assertEquals("0:04:00", storedTimers().get(0));
		// and on the server, from which the log in restores it
		waitFor(() -> "0:04:00".equals(timers().getFirst().getList("timers").get(0)));

		// A new player must read the saved time into part 0 of posture 1.
		KriyaFragmentActivity again = play("Sat Kriya", "sat_kriya").get();
		assertEquals("0:04:00", again.getPosture(1).getParts().get(0).getSetTime());

		// reset_timer must store the longest time, 0:31:00, which is what the unedited editor
		// showed.
		shadowOf(again).clickMenuItem(R.id.reset_timer);
		// back to the longest time
		assertEquals("0:31:00", storedTimers().get(0));
	}

	/** reminderButton 0: opened from the list, else the answer to the reminder's dialog */
	private static int practiceHoursAfterTheLast(int hours, int reminderButton) throws Exception {
		ParseObject sadhana = new ParseObject("Progress");
		sadhana.put("user", ParseUser.getCurrentUser());
		sadhana.put("content_name", "sat_kriya");
		sadhana.put("sadhanaStatus", "In Progress");
		sadhana.put("exerciseDuration", "max");
		sadhana.put("sadhanaDuration", 40);
		sadhana.put("sadhanaProgress", 3);
		// lastUpdate is set the given number of hours back, with progress at 3 of 40.
		sadhana.put("lastUpdate", System.currentTimeMillis() - hours * 3600000L);
		sadhana.pin();
		long last = sadhana.getLong("lastUpdate");
		Intent intent = new Intent().putExtra("title", "Sat Kriya").putExtra("name", "sat_kriya").putExtra("location", "raw");
		// A message extra opens the player as if from a reminder, which shows a dialog; the test
		// then clicks the dialog button given by reminderButton.
		if (reminderButton != 0) {
			play(intent.putExtra("message", "It is time to do Sat Kriya."));
			ShadowAlertDialog.getLatestAlertDialog().getButton(reminderButton).performClick();
		} else
			play(intent);
		// Only a practice that counts changes lastUpdate, so that change is waited for; in every
		// other case there is nothing to wait on, and pending work is settled instead.
		if (hours > 16 && reminderButton != AlertDialog.BUTTON_NEGATIVE)
			waitFor(() -> sadhana.getLong("lastUpdate") != last);
		else
			Background.settle();
		// Unpinned so that the next call in the same test starts with a single running sadhana.
		sadhana.unpin();
		return sadhana.getInt("sadhanaProgress");
	}

	@Test
	public void aPracticeCountsAfter16HoursAndRestartsTheSadhanaAfter48() throws Exception {
		// After 20 hours the day counts, taking progress from 3 to 4; after 10 hours it is too
		// soon and stays at 3; after 50 hours the sadhana restarts at 0.
		assertEquals(4, practiceHoursAfterTheLast(20, 0));
		assertEquals(3, practiceHoursAfterTheLast(10, 0));
		assertEquals(0, practiceHoursAfterTheLast(50, 0));
	}

	@Test
	public void fromAReminderOnlyDoingItNowOrHavingDoneItCounts() throws Exception {
		// From a reminder, the negative answer keeps progress at 3, while the neutral and positive
		// answers both count the day.
		assertEquals(3, practiceHoursAfterTheLast(20, AlertDialog.BUTTON_NEGATIVE));
		assertEquals(4, practiceHoursAfterTheLast(20, AlertDialog.BUTTON_NEUTRAL));
		assertEquals(4, practiceHoursAfterTheLast(20, AlertDialog.BUTTON_POSITIVE));
	}
}
