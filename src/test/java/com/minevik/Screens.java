/*
 * Test helpers that build MainActivity through its full lifecycle and drive its side menu. They
 * drain the main looper after each step, so posted work such as fragment changes is done before
 * the caller inspects the screen.
 */
package com.minevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.R;

import org.robolectric.Robolectric;

/**
 * The main screen as a user reaches it, and its side menu.
 */
public class Screens {

	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the side menu's entry; returns the content it shows. */
	public static Fragment menu(MainActivity main, int entry) {
		((ListView) main.findViewById(R.id.lst_menu)).performItemClick(null, entry, entry);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getContent();
	}
}
