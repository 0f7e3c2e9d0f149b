// Stand-in for the ad network's interstitial: it never has an ad to show, so every action that
// waits on it runs at once.
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.Context;

final class NoAdInterstitial extends InterstitialHelperBase {

	NoAdInterstitial(Context context) {
		super(context);
	}

	@Override
	protected int getState() {
		return AdTypes.RUN_ON_DISMISS;
	}

	@Override
	protected boolean isLoading() {
		return false;
	}

	@Override
	protected boolean isShowing() {
		return false;
	}

	@Override
	protected void loadAd() {
		// No ad network: there is nothing to load.
	}

	@Override
	protected boolean canShow() {
		return false;
	}

	@Override
	protected boolean showAd(Activity context) {
		return false;
	}
}
