/*
 * Applies one font to a whole view tree. The typeface is loaded from assets on first use and
 * cached in a static field, then setFontAllView recurses through the nested groups.
 */
package com.minevik.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shared view helpers.
 */
public class Utils {
	private static Typeface font;

	/**
	 * Gives every TextView under the group, at any depth, the app's OpenSans font.
	 */
	public static void setFontAllView(ViewGroup vg) {
		if (font == null)
			font = Typeface.createFromAsset(vg.getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup)
				setFontAllView((ViewGroup) v);
			else if (v instanceof TextView)
				((TextView) v).setTypeface(font);
		}
	}
}
