/*
 * Returns an activity's manifest theme resource when the context is an activity, and falls back to
 * the application's theme for other contexts or when the lookup fails.
 */
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Resolves the theme that an activity runs with: its own theme from the manifest, else the
 * application's.
 */
public final class ThemeResolver {

	private ThemeResolver() {
	}

	public static int getThemeId(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				// getThemeResource gives the activity's own theme if it declares one, else the
				// application's theme.
				return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
				// Not in the manifest: use the application's theme
			}
		}
		return context.getApplicationInfo().theme;
	}
}
