/*
 * Base for interstitial ad helpers: a caller hands showAdThen an action, and the subclass's
 * getState value decides whether it runs at once, when the ad shows, or when the ad is dismissed
 * or fails to load. Subclasses supply loading and showing and call onAdDismissed or onAdFailed,
 * and each of those reports the end to AdLoader. A single static receiver, registered with the
 * local broadcast manager by the first instance, records an AudioItem when playback pauses while
 * one is awaited.
 */
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class InterstitialHelperBase {

	boolean isActive = true;
	private Runnable pendingAction;
	static android.support.v4.content.LocalBroadcastManager broadcastHelper;

	static AudioServiceReceiver audioServiceReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			String action = intent.getAction();
			if (!"".equals(action)) {
				return;
			}

			String extra = intent.getStringExtra("");
			// valueOf throws IllegalArgumentException for a name that matches no PlaybackState
			// constant.
			AudioServiceBase.PlaybackState state = AudioServiceBase.PlaybackState.valueOf(extra);

			switch (state) {
				case Paused:
					// Only the first pause after awaitingAudioItem is set stores the item, and the
					// flag is then cleared.
					if (awaitingAudioItem) {
						pendingAudioItem = intent.getParcelableExtra("");
						awaitingAudioItem = false;
					}
					break;
				default:
					break;
			}
		}
	}

	static Context appContext;

	static boolean awaitingAudioItem;
	static AudioItem pendingAudioItem;

	/**
	 * Sets up the app's interstitial; the first one registers audioServiceReceiver for the
	 * audio state broadcasts.
	 */
	protected InterstitialHelperBase(Context context) {
		// The null check makes registration happen once per process, using the application context
		// so the receiver outlives any one activity.
		if (audioServiceReceiver == null) {
			appContext = context.getApplicationContext();
			broadcastHelper = android.support.v4.content.LocalBroadcastManager.getInstance(appContext);
			audioServiceReceiver = new AudioServiceReceiver();
			broadcastHelper.registerReceiver(audioServiceReceiver, new IntentFilter(""));
		}
	}

	/**
	 * The action is cleared after running, so a later dismissal or failure callback cannot run it
	 * a second time.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void onAdFailed() {
		if (getState() == AdTypes.RUN_ON_DISMISS_OR_FAILURE)
			runPendingAction();

		AdLoader.onInterstitialFinished();
	}

	protected final void onAdDismissed() {
		if (getState() == AdTypes.RUN_ON_DISMISS
				|| getState() == AdTypes.RUN_ON_DISMISS_OR_FAILURE)
			runPendingAction();

		AdLoader.onInterstitialFinished();
	}

	public String getPlacement() {
		return "developer_forgot_about_this_one";
	}

	/**
	 * Returns whether an ad can be shown; when it cannot, or the state is RUN_ON_SHOW, the action
	 * runs right away instead of waiting for a callback.
	 */
	public final boolean showAdThen(Runnable action) {
		pendingAction = action;
		if (getState() == AdTypes.RUN_IMMEDIATELY) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}
		boolean canShow = canShow();
		if (!canShow
				|| getState() == AdTypes.RUN_ON_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}
		return canShow;
	}

	protected abstract int getState();

	protected abstract boolean isLoading();

	protected abstract boolean isShowing();

	protected abstract void loadAd();

	protected abstract boolean canShow();

	protected abstract boolean showAd(final Activity context);
}
