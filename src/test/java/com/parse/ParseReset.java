/*
 * Sits in the com.parse package so that tests in other packages can reach Parse.destroy through
 * it.
 */
package com.parse;

/**
 * Parse keeps static state while Robolectric makes a new application for every test: this lets
 * a test undo the application's Parse.initialize.
 */
public class ParseReset {
	public static void destroy() {
		Parse.destroy();
	}
}
