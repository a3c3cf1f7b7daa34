/*
 * Test helpers that poll. waitFor drains the main looper, checks the condition and sleeps 20 ms
 * between tries, failing after 20 seconds. A condition that throws counts as not yet true.
 */
package com.minevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Parse and the app's tasks answer on the main looper from other threads: a test waits for them.
 */
public class Background {
	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the callbacks posted from other threads, so their results are visible
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.holds())
					return;
			} catch (Exception e) {
				// not yet
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Lets the background work of the last second come back, for a test that expects no change. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
