/*
 * Pairs a menu row's string and drawable resource ids with the class to open and its Bundle; every
 * field is set once by the constructor and only read afterwards.
 */
package com.minevik.flatdesign.model;

import android.os.Bundle;

/**
 * One entry of the side menu: its label and icon, and the fragment class it opens with its
 * arguments.
 */
public class MenuItem {
	int titleRes;
	int iconRes;
	Class cl;
	Bundle args;

	public MenuItem(int titleRes, int iconRes, Class cl, Bundle args) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.cl = cl;
		this.args = args;
	}

	public int get_titleRes() {return titleRes;}
	public int get_iconRes() {return iconRes;}
	public Class get_class() {return cl;}
	public Bundle get_args() {return args;}
}
