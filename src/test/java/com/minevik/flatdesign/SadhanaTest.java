/*
 * Covers the sadhana dialog reached from the kriya list, the Parse Progress records it writes, and
 * the alarms and notifications those records drive, all for a premium user. setUp logs in a user
 * with a profile, opens the main activity and marks the premium SKU paid before calling purchase,
 * so every test starts on the kriya list with sadhanas unlocked. Progress rows are read back from
 * the local datastore, and alarms from Robolectric's shadow AlarmManager. A fixture helper pins
 * Progress rows directly, which sets up the boot and notification cases without going through the
 * dialog.
 */
package com.minevik.flatdesign;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.vending.billing.IabHelper;
import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.privotor.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SadhanaTest {
	/**
	 * Assigned fresh in setUp, since JUnit creates a new instance of the class for each test.
	 */
	private MainActivity main;
	/**
	 * The logged-in user; the fixture helper pins its Progress rows under this user.
	 */
	private ParseUser user;

	@Before
	public void setUp() throws Exception {
		user = Users.loggedInWithProfile();
		main = Screens.main();
		IabHelper.markPaid(MainActivity.PREMIUM_SKU);
		main.purchase();
	}

	@After
	public void tearDown() {
		IabHelper.reset();
		ParseReset.destroy();
	}

	private ShadowAlarmManager alarms() {
		// Alarms go through the application's AlarmManager, so the shadow of that service sees
		// every schedule and cancel the code under test makes.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Opens the sadhana dialog of a kriya row, as its sadhana icon does. */
	private Dialog openSadhana(int row) {
		// Builds the row's view through the adapter with no recycled view instead of finding it on
		// screen. It then clicks the row's icon and idles the looper so the dialog exists before
		// the latest dialog is returned.
		ListView list = (ListView) main.getContent().getView().findViewById(R.id.lst_kriyas);
		list.getAdapter().getView(row, null, list).findViewById(R.id.sadhanaIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** "h:mm AM" labels in 15 minute steps from midnight */
	private static void chooseTime(Dialog dialog, int hour, int minute) {
		((Spinner) dialog.findViewById(R.id.time)).setSelection(hour * 4 + minute / 15);
	}

	private static void touch(android.view.View view) {
		// Delivers a single ACTION_DOWN at 0,0 with times of 0; no ACTION_UP follows, so this is a
		// touch without a click.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Begins a sadhana of the first kriya with a daily reminder at 7:30. */
	private void beginWithReminderAt730() {
		Dialog dialog = openSadhana(0);
		// chooseTime sets the spinner to hour * 4 + minute / 15, so 7:30 is position 7 * 4 + 30 /
		// 15 = 30.
		chooseTime(dialog, 7, 30);
		((CheckBox) dialog.findViewById(R.id.reminder)).setChecked(true);
		dialog.findViewById(R.id.begin).performClick();
		// Only the reminder checkbox asks for an alarm, so a single scheduled alarm is the sign
		// that begin has finished.
		waitFor(() -> alarms().getScheduledAlarms().size() == 1);
	}

	private List<ParseObject> running() throws Exception {
		// Every locally pinned Progress row that is still in progress, whatever its user.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("sadhanaStatus", "In Progress");
		query.fromLocalDatastore();
		return query.find();
	}

	/** the next time the clock shows hour:minute, today or tomorrow */
	private static long next(int hour, int minute) {
		// Seconds are zeroed but milliseconds are not, which is why callers compare whole seconds.
		// For example, at 08:00 a request for 7:30 has already passed and rolls over to 7:30
		// tomorrow.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis() / 1000;
	}

	@Test
	public void beginStoresTheSadhanaAndSetsItsDailyReminderATakenTimeIsRefused() throws Exception {
		beginWithReminderAt730();

		ParseObject sadhana = running().get(0);
		assertEquals("Sat Kriya", sadhana.getString("sadhanaName"));
		assertEquals("sat_kriya", sadhana.getString("content_name"));
		assertEquals(40, sadhana.getInt("sadhanaDuration"));
		// alarm_id is the hour and minute run together, so 7:30 gives 730.
		assertEquals(730, sadhana.getInt("alarm_id"));
		assertEquals("max", sadhana.getString("exerciseDuration"));
		assertEquals(0, sadhana.getInt("sadhanaProgress"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The reminder must fire at the next 7:30 and repeat every day.
		assertEquals(next(7, 30), alarm.triggerAtTime / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		// Row 1 is another kriya. The same 7:30 time, without a reminder, must be refused with a
		// toast and leave only the first sadhana running.
		Dialog second = openSadhana(1);
		chooseTime(second, 7, 30);
		second.findViewById(R.id.begin).performClick();
		waitFor(() -> "You have already setup a sadhana at that time.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, running().size());
	}

	@Test
	public void applyChangesMovesTheAlarmAndCancelRemovesSadhanaAndAlarm() throws Exception {
		beginWithReminderAt730();

		Dialog edit = openSadhana(0);
		// Reopening a running sadhana relabels the about button to Apply Changes; waiting for that
		// label shows the dialog has loaded the stored record.
		waitFor(() -> "Apply Changes".equals(((android.widget.Button) edit.findViewById(R.id.about)).getText().toString()));
		// the time list comes back when the spinner is touched
		touch(edit.findViewById(R.id.time));
		chooseTime(edit, 8, 0);
		// Applying 8:00 must rewrite alarm_id to 800 and replace the 7:30 alarm, leaving exactly
		// one alarm, at the next 8:00.
		edit.findViewById(R.id.about).performClick();
		waitFor(() -> edit.isShowing() == false);
		assertEquals(800, running().get(0).getInt("alarm_id"));
		waitFor(() -> alarms().getScheduledAlarms().size() == 1 && alarms().getNextScheduledAlarm().triggerAtTime / 1000 == next(8, 0));

		Dialog cancel = openSadhana(0);
		// For a running sadhana, the begin button becomes Cancel, and clicking it must leave no
		// running sadhana and no alarm.
		waitFor(() -> "Cancel".equals(((android.widget.Button) cancel.findViewById(R.id.begin)).getText().toString()));
		cancel.findViewById(R.id.begin).performClick();
		assertTrue(running().isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void touchingTheListsWithoutPickingKeepsTheStoredDurationAndTime() throws Exception {
		Dialog dialog = openSadhana(0);
		((Spinner) dialog.findViewById(R.id.sadhana)).setSelection(1);
		chooseTime(dialog, 7, 30);
		dialog.findViewById(R.id.begin).performClick();
		waitFor(() -> running().size() == 1);

		Dialog edit = openSadhana(0);
		waitFor(() -> "Apply Changes".equals(((android.widget.Button) edit.findViewById(R.id.about)).getText().toString()));
		for (int list : new int[] {R.id.sadhana, R.id.time})
			touch(edit.findViewById(list));
		edit.findViewById(R.id.about).performClick();
		waitFor(() -> edit.isShowing() == false);
		// The duration picked at the start, position 1, is stored as 90 days. Touching both lists
		// without choosing must keep that value and alarm id 730 as first stored.
		assertEquals(90, running().get(0).getInt("sadhanaDuration"));
		assertEquals(730, running().get(0).getInt("alarm_id"));
	}

	private ParseObject running(String name, String content, int hour, int minute) throws Exception {
		// Pins an in-progress Progress row for the logged-in user directly, bypassing the dialog.
		ParseObject sadhana = new ParseObject("Progress");
		sadhana.put("user", user);
		sadhana.put("sadhanaName", name);
		sadhana.put("content_name", content);
		sadhana.put("content_loc", "raw");
		sadhana.put("sadhanaStatus", "In Progress");
		sadhana.put("timerHour", hour);
		sadhana.put("timerMinute", minute);
		// Minutes below 10 are padded, so 9:00 gives "9" + "0" + "0" = 900 and 19:15 gives 1915,
		// the same form the dialog stores.
		sadhana.put("alarm_id", Integer.parseInt(hour + (minute < 10 ? "0" : "") + minute));
		sadhana.pin();
		return sadhana;
	}

	@Test
	public void bootSetsOneAlarmPerRunningSadhanaAPassedTimeOnTheNextDay() throws Exception {
		Calendar passed = Calendar.getInstance();
		// One minute ago, so this time has already passed today and its alarm must land on the
		// next day; only the hour and minute are stored.
		passed.add(Calendar.MINUTE, -1);
		running("Morning", "sat_kriya", passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE));
		running("Evening", "kriya_for_elevation", 19, 15);
		ParseObject done = running("Old", "kriya_for_the_lymphglands", 9, 0);
		// A completed row must get no alarm, so two alarms are expected from three rows.
		done.put("sadhanaStatus", "Complete");
		done.pin();

		// The boot receiver is expected only to start SetAlarms. The test takes the started intent
		// and runs the service itself through Robolectric.
		new StartMyServiceAtBootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SetAlarms.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SetAlarms.class, started).create().startCommand(0, 1);
		waitFor(() -> alarms().getScheduledAlarms().size() == 2);
		// Every alarm must lie in the future, including the one whose time passed a minute ago.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
	}

	@Test
	public void theNotificationNamesTheNearestSadhanaAndTheTimeLeft() throws Exception {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		ParseObject near = running("Morning Sadhana", "sat_kriya", hour, 0);
		near.put("sadhanaProgress", 3);
		// Sets the last practice 10 hours ago less 30 seconds. The expected 1 day and 14 hours
		// left is 38 hours, which makes 48 with the elapsed 10. The 30 seconds keep the minutes at
		// 0 while the test runs.
		near.put("lastUpdate", System.currentTimeMillis() - 10 * 3600000L + 30000);
		near.pin();
		// Eight hours after the first, so the sadhana at the current hour is the nearer one and
		// the one named.
		ParseObject far = running("Far Sadhana", "kriya_for_elevation", (hour + 8) % 24, 0);

		// onHandleIntent is called directly on a created service, so its work runs on the test
		// thread.
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onHandleIntent(new Intent(service, NotificationService.class));
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		String text = shadowOf(notification).getContentText().toString();
		assertTrue(text, text.startsWith("It is time to do Morning Sadhana.You have 1 day, 14 hours, and 0 minutes remaining"));

		// a tap opens the player with the reminder
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The tap intent carries the kriya name for the player and the notification's own text as
		// its message.
		assertEquals("sat_kriya", tap.getStringExtra("name"));
		assertEquals(text, tap.getStringExtra("message"));

		// a second reminder keeps the first one's tap
		service.makeNotification(new Sadhana("kriya_for_elevation", "raw", (hour + 8) % 24, 0, "Far Sadhana", false, far));
		// A second notification must be added beside the first, and each must keep the tap intent
		// for its own kriya rather than both pointing at the last one.
		assertEquals(2, shadowOf(manager).getAllNotifications().size());
		for (Notification shown : shadowOf(manager).getAllNotifications())
			assertEquals(shadowOf(shown).getContentText().toString().contains("Morning") ? "sat_kriya" : "kriya_for_elevation",
					shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("name"));
	}
}
