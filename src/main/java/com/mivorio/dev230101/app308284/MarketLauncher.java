/*
 * Reads a build-time boolean resource through the application singleton, so
 * MivorioApplication.onCreate must have run before the first call.
 */
package com.mivorio.dev230101.app308284;

/**
 * Tells what this build of the app offers, from the settings that ship in its resources.
 */
public final class MarketLauncher {

	private MarketLauncher() {
	}

	/**
	 * @return true if this build does not offer setting a photo as the wallpaper
	 */
	public static boolean isWallpaperDisabled() {
		return !MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_offered);
	}
}
