/*
 * A base activity whose onCreate sets the manifest theme, applies the detail style on detail
 * screens, sets the subclass's layout, and then either configures or hides the action bar before
 * posting onDelayedAdLoad. Up finds the parent through getParentClassNamesArray, skipping the
 * screen's own class and any names that do not load, starts it through IntentLauncher and
 * finishes. Subclasses supply the layout and the flags that choose these branches.
 */
package com.mivorio.dev230101.app308284;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: theme, content view, action bar with Up to the parent screen,
 * and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen has a parent screen that Up can go to.
	 */
	public static class NavigationHelper {

		/**
		 * @param activity the screen
		 * @param navigationStyle the style of navigation the screen uses
		 * @return true if one of the screen's parent class names, other than its own, names a
		 * class of this app
		 */
		public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
			return activity.getParentClass() != null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, so that the window and the AppCompat decor
		// are built with it.
		setTheme(ThemeResolver.getThemeId(this));
		if (isDetailActivity()) {
			// applyStyle with force true overrides values already in the theme; a detail screen's
			// test reads windowActionBarOverlay as 0.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		// Calls the subclass's abstract setContentView, which sets the layout.
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		if (isToolbarEnabled()) {
			// The Up arrow shows only if the subclass's isParentReachable says so: the tests find
			// it off on the index screen and on for the detail screen.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		} else {
			// getSupportActionBar is used with no null check, so every screen's theme must provide
			// an action bar.
			actionBar.hide();
		}

		// Runs once the content view is attached to the window, so the screen is up.
		getWindow().getDecorView().post(this::onDelayedAdLoad);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item looks for a parent; every other item falls through to the superclass.
		Class<?> parentClass = item.getItemId() == android.R.id.home ? getParentClass() : null;
		if (parentClass != null) {
			Intent intent = new Intent(this, parentClass);
			// If the parent is already on the stack, CLEAR_TOP reuses it and closes the screens
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			IntentLauncher.start(this, intent);
			// finish runs right away even if the interstitial delays the start, so the screen is
			// finishing at once.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @return the first screen that getParentClassNamesArray names, other than this one, or null
	 */
	Class<?> getParentClass() {
		// Names are tried in array order and the first that loads wins; for example, [own class,
		// missing name, index class] returns the index class.
		for (String name : getParentClassNamesArray()) {
			if (!name.equals(getClass().getName())) {
				try {
					return Class.forName(name);
				} catch (ClassNotFoundException ignored) {
				}
			}
		}
		return null;
	}

	protected void setToolbarTitle(int resId) {
		// Like onCreate, this assumes the action bar exists.
		getSupportActionBar().setTitle(resId);
	}

	/**
	 * Loads the screen's ads again once the screen is up.
	 */
	public void onDelayedAdLoad() {
	}

	/**
	 * @return the style applied over a detail screen's theme
	 */
	protected int getDetailOverridesResId() {
		// Detail screens use this style unless a subclass overrides the method.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Sets the screen's layout.
	 */
	protected abstract void setContentView();

	/**
	 * Chooses in onCreate between setting up the action bar and hiding it.
	 */
	protected abstract boolean isToolbarEnabled();

	/**
	 * When true, onCreate applies getDetailOverridesResId over the theme.
	 */
	protected abstract boolean isDetailActivity();

	/**
	 * Decides in onCreate whether the Up arrow shows.
	 */
	protected abstract boolean isParentReachable();

	/**
	 * The names that getParentClass reads in order; onOptionsItemSelected starts the first one
	 * that loads.
	 */
	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();
}
