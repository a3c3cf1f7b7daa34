/*
 * Runs the timer screen on a premium account and checks its countdown against the main looper's
 * virtual clock. Premium is unlocked through IabHelper: markPaid must come before purchase, so the
 * purchase goes through. tearDown resets the billing state and Parse, so no later test starts out
 * owning the item or logged in.
 */
package com.privotor.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IabHelper;
import com.minevik.Screens;
import com.minevik.Users;
import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.ProgressWheel;
import com.minevik.privotor.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerModuleTest {

	@After
	public void tearDown() {
		IabHelper.reset();
		ParseReset.destroy();
	}

	@Test
	public void theTimerCountsDownTheTimeSetAndResetReturnsToIt() throws Exception {
		// the beep at the end plays for a fifth of a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Users.loggedInWithProfile();
		MainActivity main = Screens.main();
		IabHelper.markPaid(MainActivity.PREMIUM_SKU);
		main.purchase();
		View timer = Screens.menu(main, 5).getView();
		ProgressWheel wheel = (ProgressWheel) timer.findViewById(R.id.pw_spinner);

		timer.findViewById(R.id.bars).performClick();
		Dialog keypad = ShadowDialog.getLatestDialog();
		// Pressing 5 and then start on the keypad sets five seconds, shown as hours, minutes and
		// seconds.
		keypad.findViewById(R.id.button5).performClick();
		keypad.findViewById(R.id.start).performClick();
		assertEquals("00 : 00 : 05", wheel.getText());

		timer.findViewById(R.id.btn_start).performClick();
		// The looper's clock is advanced rather than waited on, so 2150 ms pass at once and the
		// display has counted down to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2150));
		assertEquals("00 : 00 : 02", wheel.getText());
		// Four more seconds take the countdown past zero, to Finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("Finished", wheel.getText());

		// a start after the end runs the time set again
		timer.findViewById(R.id.btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2150));
		assertEquals("00 : 00 : 02", wheel.getText());

		timer.findViewById(R.id.overlay_btn_reset).performClick();
		// Reset returns the display to the time set on the keypad, not to what remained.
		assertEquals("00 : 00 : 05", wheel.getText());
	}
}
