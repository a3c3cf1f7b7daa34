/*
 * Keeps a static reference to the running application, blocks its creation until InitializeTask
 * completes, and can wipe the private files and cache directories recursively.
 */
package com.minevik.flatdesign;

import android.app.Application;

import com.minevik.common.InitializeTask;

import java.io.File;

/**
 * The application: initializes Parse, with its local datastore, before any screen
 * uses it.
 */
public class MyApp extends Application {
	private static MyApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		try {
			// get() waits for the background task, so no activity starts before it ends; a failure
			// is printed and startup carries on.
			new InitializeTask().execute(this).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MyApp getApp() {
		return app;
	}

	/** The picture that goes with a shared post. */
	public static String getUrl() {
		return "https://www.lotusflow.example/images/lotusflow.png";
	}

	/** Deletes the files and cache the app wrote: favorites, purchases, downloaded content. */
	public void clearApplicationData() {
		deleteContents(getFilesDir());
		deleteContents(getCacheDir());
	}

	/**
	 * Depth first: a directory's children are deleted before the directory itself. listFiles gives
	 * null for a plain file, which ends the recursion, and the two roots are kept.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}
