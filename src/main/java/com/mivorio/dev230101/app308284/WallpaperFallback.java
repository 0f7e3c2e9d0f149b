/*
 * Builds a plain ACTION_SET_WALLPAPER intent: canOpenPicker asks the application's package manager
 * whether any activity resolves it, and openPicker starts it.
 */
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper picker, used when no app takes the ACTION_ATTACH_DATA chooser.
 */
public final class WallpaperFallback {

	private WallpaperFallback() {
	}

	private static Intent pickerIntent() {
		return new Intent(Intent.ACTION_SET_WALLPAPER);
	}

	/**
	 * @return true if an activity on this device handles ACTION_SET_WALLPAPER
	 */
	public static boolean canOpenPicker() {
		return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void openPicker(Activity activity) {
		// Callers should check canOpenPicker first, because startActivity throws
		// ActivityNotFoundException when no activity handles the intent.
		activity.startActivity(pickerIntent());
	}
}
