// Stand-in for the ad network's loader: no ad network can be had here, so banners are a plain
// placeholder and the interstitial is NoAdInterstitial, which never has an ad to show.
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {

	private static InterstitialHelperBase interstitial;

	private AdLoader() {
	}

	/**
	 * @return the app's interstitial, created on first use
	 */
	static synchronized InterstitialHelperBase getInterstitial(Context context) {
		if (interstitial == null) {
			interstitial = new NoAdInterstitial(context);
		}
		return interstitial;
	}

	/**
	 * Puts one placeholder banner into the layout, in place of any banner it held.
	 */
	public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
		// A screen's first ad load sets up the app's interstitial.
		getInterstitial(activity);
		TextView banner = new TextView(activity);
		banner.setText(R.string.ad_placeholder);
		banner.setGravity(android.view.Gravity.CENTER);
		banner.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
		banner.setBackgroundResource(R.color.ad_placeholder_background);
		layout.removeAllViews();
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Closes an interstitial round: the interstitial loads its next ad.
	 */
	public static void onInterstitialFinished() {
		if (interstitial != null && !interstitial.isLoading()) {
			interstitial.loadAd();
		}
	}
}
