/*
 * Creates throwaway users on the Parse test server. newUser grants the permissions an install
 * would, signs up a user made unique by System.nanoTime, and logs out. loggedInWithProfile logs
 * that user in and saves a UserInfo profile both on the server and pinned locally, so
 * local-datastore queries find it.
 */
package com.minevik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

/**
 * Users on the test server: each test makes its own.
 */
public class Users {

	/** A new user on the server, logged out again; returns the username. */
	public static String newUser(String password) throws Exception {
		// as an install grants them
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		String name = "yogi" + System.nanoTime();
		ParseUser user = new ParseUser();
		user.setUsername(name);
		user.setPassword(password);
		user.setEmail(name + "@example.com");
		user.signUp();
		// After logout there is no current user, so a test starts logged out unless it logs in.
		ParseUser.logOut();
		return name;
	}

	/** A new user, logged in, with a profile born on 14 Jul 1990, as the log in leaves it. */
	public static ParseUser loggedInWithProfile() throws Exception {
		ParseUser user = ParseUser.logIn(newUser("secret1"), "secret1");
		ParseObject info = new ParseObject("UserInfo");
		info.put("user", user);
		info.put("first_name", "Hari");
		info.put("last_name", "Kaur");
		info.put("yoga_level", "Beginner");
		info.put("country", "India");
		info.put("month", "Jul");
		info.put("day", 14);
		info.put("year", 1990);
		info.save();
		info.pin();
		return user;
	}
}
