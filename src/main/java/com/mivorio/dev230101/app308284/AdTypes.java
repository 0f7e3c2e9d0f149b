/*
 * Holds the four int states that InterstitialHelperBase reads to decide when its waiting action
 * runs, as constants on a class that cannot be instantiated.
 */
package com.mivorio.dev230101.app308284;

/**
 * When InterstitialHelperBase runs the action that waits on an interstitial.
 */
public final class AdTypes {

	public static final int RUN_IMMEDIATELY = 0;
	public static final int RUN_ON_SHOW = 1;
	public static final int RUN_ON_DISMISS = 2;
	public static final int RUN_ON_DISMISS_OR_FAILURE = 3;

	private AdTypes() {
	}
}
