/*
 * Robolectric tests of the detail screen, Gallery29915_Content, opened on a given index through
 * the index_position extra. They check that the pager opens on that page with its title, caption
 * and decoded photo, under an action bar that does not overlay the content. They check that the
 * captions item hides every live caption and that this survives recreation, and that Up starts the
 * index and finishes. They check that wallpaper and share write or stream copies of the current
 * photo, and that share starts nothing when its copy cannot be written.
 */
package com.mivorio.dev230101.app308284;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

	private static ActivityController<Gallery29915_Content> open(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery29915_Content.class);
		intent.putExtra("index_position", index);
		// setup drives the activity through create, start, resume and visible, so the pager and
		// its pages exist when a test reads them.
		return Robolectric.buildActivity(Gallery29915_Content.class, intent).setup();
	}

	private static View page(Gallery29915_Content activity, int index) {
		// Reaches the page's fragment through the adapter's fragmentRefs, so the page must still
		// be held for getView to return its view.
		Fragment fragment = activity.pagerAdapter.fragmentRefs.get(index).get();
		return fragment.getView();
	}

	private static int captionVisibility(Gallery29915_Content activity, int index) {
		return page(activity, index).findViewById(R.id.caption).getVisibility();
	}

	@Test
	public void opensOnIndexPositionWithTitleCaptionAndPhoto() throws Exception {
		Gallery29915_Content activity = open(2).get();

		assertEquals(2, activity.pager.getCurrentItem());
		View page = page(activity, 2);
		assertEquals("Dusk", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("The forest edge at dusk.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// The photo decodes on the AsyncTask pool, so the test waits until the task has set it.
		Screens.idleUntil(() -> photo.getDrawable() != null);
		assertEquals(240, photo.getDrawable().getIntrinsicWidth());

		// The detail style keeps the content below the action bar.
		TypedValue overlay = new TypedValue();
		activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
		// data holds the boolean attribute, with 0 for false.
		assertEquals(0, overlay.data);
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
		// One child means the two banner loads, in onCreate and in onDelayedAdLoad, do not stack.
		assertEquals(1, adLayout.getChildCount());
	}

	@Test
	public void captionsItemHidesEveryLiveCaptionAndRecreationKeepsThem() {
		ActivityController<Gallery29915_Content> controller = open(1);
		Gallery29915_Content activity = controller.get();

		shadowOf(activity).clickMenuItem(R.id.captions);
		// Idling for a second covers the caption fade, so its end action has set GONE.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Opened on index 1 of 3, all three pages are live as the current page and its neighbours,
		// so each must have changed.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, captionVisibility(activity, i));
		}

		// recreate rebuilds the activity and its fragments from saved state, so GONE must have
		// been carried across.
		activity = controller.recreate().get();
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, captionVisibility(activity, i));
		}
		// Moves to the last page with no animation, and idle then runs the page change.
		activity.pager.showPage(2, false);
		shadowOf(Looper.getMainLooper()).idle();

		// A second press turns captions back on, which shows that the toggle state survived
		// recreation too.
		shadowOf(activity).clickMenuItem(R.id.captions);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, captionVisibility(activity, 2));
	}

	@Test
	public void upGoesToTheIndex() {
		Gallery29915_Content activity = open(0).get();
		// The detail screen shows the Up arrow, unlike the index.
		assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		shadowOf(activity).clickMenuItem(android.R.id.home);

		// The started intent names the index class, the first parent that loads and is not the
		// detail screen itself.
		assertEquals(Gallery29915.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setAsWallpaperCopiesTheCurrentPhoto() throws Exception {
		// Without the storage grant, the wallpaper item asks for permission instead of copying.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery29915_Content activity = open(1).get();

		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

		// Page 1 is forest_river.jpg, so the copy must match its bytes exactly.
		assertArrayEquals(IndexScreenTest.assetBytes("Gallery29915/gallery_0/forest_river.jpg"),
				Files.readAllBytes(IndexScreenTest.wallpaperCopy("wallpaper.jpg").toPath()));
		// The started intent is a chooser that carries ACTION_ATTACH_DATA in EXTRA_INTENT.
		Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

		// The long press on the photo offers the same.
		Screens.chooseFromContextMenu(page(activity, 1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		// wallpaper.jpg already exists, so the second copy gets a numbered name.
		assertTrue(IndexScreenTest.wallpaperCopy("wallpaper1.jpg").exists());
	}

	@Test
	public void shareSendsACopyThroughFileProviderWrapper() throws Exception {
		Gallery29915_Content activity = open(2).get();

		shadowOf(activity).clickMenuItem(R.id.share);

		// Share also starts a chooser, with the send intent inside it.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// This authority belongs to the provider the detail screen shares through, not the asset
		// provider that the index uses.
		assertEquals("com.mivorio.dev230101.app308284.provider", stream.getAuthority());
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			// Page 2 is forest_dusk.jpg, and the stream must give its bytes exactly.
			assertArrayEquals(IndexScreenTest.assetBytes("Gallery29915/gallery_0/forest_dusk.jpg"), in.readAllBytes());
		}

		// When the copy cannot be written (a plain file stands where the files dir was), the
		// share item starts nothing and the screen stays up.
		File files = activity.getFilesDir();
		// The files dir must be empty before it can be deleted.
		for (File f : files.listFiles())
			assertTrue(f.delete());
		// Both steps must succeed, or the next click would not exercise a failing write.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.share);
		// Null means no chooser was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
