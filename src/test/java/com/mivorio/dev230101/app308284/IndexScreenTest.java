/*
 * Robolectric tests of the launcher index screen, Gallery29915, a grid of asset thumbnails, with
 * each test starting the launcher anew. They cover the title and the absent Up arrow, one loaded
 * thumbnail per photo with square cells and cleared tags, and cache reuse on rebind. They also
 * cover the tap that opens the detail screen, the single ad banner, and wallpaper and share from
 * the context menu, including the permission request and the direct set when no app takes the
 * chooser. assetBytes and wallpaperCopy are shared with DetailScreenTest.
 */
package com.mivorio.dev230101.app308284;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

	private Activity activity;
	private RecyclerView grid;

	@Before
	public void startIndex() throws Exception {
		// Runs before every test, so each one gets its own activity and grid.
		activity = Screens.startLauncher();
		grid = (RecyclerView) activity.findViewById(R.id.recycler);
	}

	private ImageView thumbnail(int position) {
		// findViewHolderForAdapterPosition returns null for a position that is not laid out; all
		// three photos fit on screen, so each is bound.
		return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	static byte[] assetBytes(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			// Reads the whole asset, giving the reference bytes that copies and streams must
			// equal.
			return in.readAllBytes();
		}
	}

	static File wallpaperCopy(String name) {
		// Copies go into the public Pictures folder, in a subfolder named like the app's title.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Forest Wallpapers/" + name);
	}

	@Test
	public void launcherShowsIndexWithOneLoadedThumbnailPerPhoto() throws Exception {
		assertTrue(activity instanceof Gallery29915);
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		assertEquals("Forest Wallpapers", actionBar.getTitle());
		assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertTrue(grid instanceof DetachingRecyclerView);
		int photos = activity.getResources().getStringArray(R.array.Gallery29915_photo_index_files).length;
		// The photo index lists three files, and each of them must have a grid child.
		assertEquals(3, photos);
		assertEquals(photos, grid.getChildCount());

		// Thumbnails decode on the AsyncTask pool, so the test idles until all three have
		// drawables.
		Screens.idleUntil(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null
				&& thumbnail(2).getDrawable() != null);
		for (int i = 0; i < photos; i++) {
			// A null tag shows that each load finished and cleared it.
			assertNull(thumbnail(i).getTag());
			// Equal width and height show that the cells are square.
			assertEquals(thumbnail(i).getWidth(), thumbnail(i).getHeight());
		}

		// A second bind of a cached photo sets it at once, with no load to wait for.
		RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
		grid.getAdapter().bindViewHolder(holder, 1);
		ImageView rebound = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		// assertSame shows the cache returned the same drawable instead of decoding it again.
		assertSame(thumbnail(1).getDrawable(), rebound.getDrawable());
		assertNull(rebound.getTag());
	}

	@Test
	public void tapOnSecondThumbnailOpensThatPhoto() {
		// Clicking the second cell runs the grid's tap handler for position 1.
		grid.getChildAt(1).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery29915_Content.class.getName(), started.getComponent().getClassName());
		// The -1 default makes a missing extra fail the assert.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void bannerPlaceholderFillsAdLayoutOnce() {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
		// onCreate loaded it, and onDelayedAdLoad loaded it again once the screen was up.
		assertEquals(1, adLayout.getChildCount());
		// The placeholder banner is a TextView that reads Ad.
		assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
	}

	@Test
	public void wallpaperCopiesPhotoAndOffersItToSetAs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Position 2 holds forest_dusk.jpg.
		Screens.chooseFromContextMenu(grid.getChildAt(2), R.string.photo_context_menu_wallpaper);

		File copy = wallpaperCopy("wallpaper.jpg");
		assertArrayEquals(assetBytes("Gallery29915/gallery_0/forest_dusk.jpg"), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach data is a MediaStore image URI, so the copy is offered through the media
		// store rather than as a file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		// The first copy keeps its name, so the second one is numbered.
		Screens.chooseFromContextMenu(grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
		assertArrayEquals(assetBytes("Gallery29915/gallery_0/forest_morning.jpg"),
				Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
	}

	@Test
	public void wallpaperWaitsForPermissionAndDoesNothingWhenRefused() {
		Screens.chooseFromContextMenu(grid.getChildAt(0), R.string.photo_context_menu_wallpaper);

		// Request code 2 is the code that onRequestPermissionsResult must receive to carry on with
		// the wallpaper action.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).getNextStartedActivity(); // the permission request itself
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(wallpaperCopy("wallpaper.jpg").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A later grant with the same code makes the copy and starts the chooser.
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(wallpaperCopy("wallpaper.jpg").exists());
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperIsSetDirectlyWhenNothingTakesTheChooser() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// checkActivities makes startActivity fail for any intent no activity resolves, so nothing
		// takes the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		Screens.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
		// The wallpaper manager holds a bitmap for the system wallpaper, so the app set it
		// directly.
		assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));

		// The screen toasts when ACTION_WALLPAPER_CHANGED arrives, and idle delivers the
		// broadcast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
		Screens.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_share);

		// Share starts a chooser that wraps ACTION_SEND.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The index shares the asset itself through FileAssetProvider, with no copy.
		assertEquals("content://com.mivorio.dev230101.app308284.provider.FileAssetProvider/Gallery29915/gallery_0/forest_river.jpg",
				stream.toString());
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(assetBytes("Gallery29915/gallery_0/forest_river.jpg"), in.readAllBytes());
		}
	}
}
