/*
 * Hands the activity start to the interstitial as its waiting action and shows the ad only when
 * showAdThen reports there is one to show.
 */
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts another screen through the app's interstitial, which decides by its state when the
 * start runs.
 */
public final class IntentLauncher {

	private IntentLauncher() {
	}

	public static void start(final Activity activity, final Intent intent) {
		InterstitialHelperBase interstitial = AdLoader.getInterstitial(activity);
		// When showAdThen returns false, the action has already run, as InterstitialTest checks.
		if (interstitial.showAdThen(() -> activity.startActivity(intent))) {
			interstitial.showAd(activity);
		}
	}
}
