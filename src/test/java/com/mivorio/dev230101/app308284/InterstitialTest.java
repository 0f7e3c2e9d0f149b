/*
 * Tests InterstitialHelperBase through a subclass with a fixed state and a fixed answer on whether
 * an ad is ready, tracing when showAdThen's action runs across show, dismissal and failure. Also
 * checks that the audio broadcast helper clears awaitingAudioItem on a Paused state but not on a
 * Playing one.
 */
package com.mivorio.dev230101.app308284;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	/** An interstitial whose state and ad are set by the test. */
	static final class ScriptedInterstitial extends InterstitialHelperBase {
		final int state;
		final boolean hasAd;

		ScriptedInterstitial(int state, boolean hasAd) {
			super(RuntimeEnvironment.getApplication());
			this.state = state;
			this.hasAd = hasAd;
		}

		/**
		 * Only state and hasAd vary; the other overrides report an idle helper with nothing
		 * loading or showing.
		 */
		@Override protected int getState() { return state; }
		@Override protected boolean isLoading() { return false; }
		@Override protected boolean isShowing() { return false; }
		@Override protected void loadAd() { }
		@Override protected boolean canShow() { return hasAd; }
		@Override protected boolean showAd(Activity context) { return hasAd; }
	}

	private int runs;

	private final Runnable action = () -> runs++;

	/** Counts the runs after showAdThen, then after a dismissal, then after a failure. */
	private String runsFor(int state, boolean hasAd) {
		runs = 0;
		ScriptedInterstitial ad = new ScriptedInterstitial(state, hasAd);
		// showAdThen returns whether there was an ad to show.
		assertEquals(hasAd, ad.showAdThen(action));
		// For example, "011" means no run after showAdThen, one after the dismissal and still one
		// after the failure, so the action ran exactly once.
		String counts = "" + runs;
		ad.onAdDismissed();
		counts += runs;
		ad.onAdFailed();
		return counts + runs;
	}

	@Test
	public void showAdThenRunsTheActionOnceWhenItsStateSays() {
		assertEquals("111", runsFor(AdTypes.RUN_IMMEDIATELY, true));
		assertEquals("111", runsFor(AdTypes.RUN_ON_SHOW, true));
		assertEquals("011", runsFor(AdTypes.RUN_ON_DISMISS, true));
		assertEquals("011", runsFor(AdTypes.RUN_ON_DISMISS_OR_FAILURE, true));
		// Without an ad to show, the action runs at once whatever the state.
		assertEquals("111", runsFor(AdTypes.RUN_ON_DISMISS, false));

		// A failure with no dismissal before it: RUN_ON_DISMISS_OR_FAILURE runs the action and
		// RUN_ON_DISMISS does not, so runs stays at 1 across both.
		runs = 0;
		ScriptedInterstitial ad = new ScriptedInterstitial(AdTypes.RUN_ON_DISMISS_OR_FAILURE, true);
		ad.showAdThen(action);
		ad.onAdFailed();
		assertEquals(1, runs);
		ad = new ScriptedInterstitial(AdTypes.RUN_ON_DISMISS, true);
		ad.showAdThen(action);
		ad.onAdFailed();
		assertEquals(1, runs);
	}

	@Test
	public void pausedBroadcastReachesTheAudioReceiverOnce() throws Exception {
		// Starting the launcher creates the static broadcast helper.
		Screens.startLauncher();
		assertNotNull(InterstitialHelperBase.broadcastHelper);

		InterstitialHelperBase.awaitingAudioItem = true;
		// The state is sent as the enum constant's name.
		Intent playing = new Intent("").putExtra("", AudioServiceBase.PlaybackState.Playing.name());
		// sendBroadcastSync delivers before it returns, so the assert sees the receiver's effect.
		InterstitialHelperBase.broadcastHelper.sendBroadcastSync(playing);
		// Playing leaves the flag set.
		assertTrue(InterstitialHelperBase.awaitingAudioItem);

		Intent paused = new Intent("").putExtra("", AudioServiceBase.PlaybackState.Paused.name());
		InterstitialHelperBase.broadcastHelper.sendBroadcastSync(paused);
		// Paused clears the flag, which shows the receiver acted on this state.
		assertFalse(InterstitialHelperBase.awaitingAudioItem);
	}
}
