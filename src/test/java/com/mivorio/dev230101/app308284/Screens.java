/*
 * Test helpers that start the app the way the launcher would and drive its UI under Robolectric.
 * startLauncher looks up the launcher activity through the package manager's launch intent and
 * builds it with Robolectric. Tests then call idleUntil before reading any views, because work
 * finished on other threads only shows up once the paused main looper runs what it posted.
 * chooseFromContextMenu reads the context menu through the AlertDialog shadow, so it depends on
 * the long-press having shown one.
 */
package com.mivorio.dev230101.app308284;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts screens as the launcher does and waits for the photo loads that run off the main thread.
 */
final class Screens {

	private Screens() {
	}

	/**
	 * Starts the activity that the manifest names as the launcher.
	 */
	static Activity startLauncher() throws ClassNotFoundException {
		// The launch intent is null if the manifest declares no launcher activity, and then the
		// next line throws NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate and resume and makes it
		// visible, so its views are laid out on return.
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/**
	 * Runs the main looper until done holds, or fails after ten seconds.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Runs whatever is already queued before the first check, so a condition that is already
		// met returns without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives other threads time to finish and post back to the main looper. The
			// next idle() then runs those posts.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Long-presses the view and picks the item with that title from the context menu it opens.
	 */
	static void chooseFromContextMenu(View view, int titleId) {
		if (!view.performLongClick()) {
			throw new AssertionError("no context menu");
		}
		// Takes the most recently shown AlertDialog, which is the context menu only if the
		// long-press opened one.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		String title = view.getContext().getString(titleId);
		// The titles are compared as plain text, and the first item that matches is clicked.
		for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}
}
