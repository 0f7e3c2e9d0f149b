/*
 * Starts the launcher activity and waits until every thumbnail the grid has laid out shows a
 * picture. It then prints the activity's class and action-bar title. For each visible grid child
 * it also prints the adapter position, the matching name from the photo index array, the
 * thumbnail's size in pixels and whether a drawable is set. It asserts nothing; it fails only on a
 * timeout in idleUntil or on an exception.
 */
package com.mivorio.dev230101.app308284;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the host's part only. Under Robolectric it starts the launcher
 * activity and prints what the index screen shows. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Screens.startLauncher();
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		String[] names = activity.getResources().getStringArray(R.array.Gallery29915_photo_index_files);
		// Only children that are already laid out are checked. An empty grid satisfies the
		// condition at once, because the loop never runs.
		Screens.idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// The cast throws ClassCastException if the launcher does not extend AppCompatActivity.
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ ((AppCompatActivity) activity).getSupportActionBar().getTitle() + " ==");
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			// A child's index is not its adapter position once the grid scrolls. The position is
			// what indexes names, so it must stay below names.length.
			int position = grid.getChildAdapterPosition(grid.getChildAt(i));
			System.out.println("thumbnail " + position + ": " + names[position] + ", "
					+ thumbnail.getWidth() + "x" + thumbnail.getHeight() + " px, picture "
					+ (thumbnail.getDrawable() != null ? "set" : "not set"));
		}
	}
}
