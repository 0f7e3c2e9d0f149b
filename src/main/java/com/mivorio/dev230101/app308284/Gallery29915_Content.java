/*
 * Shows the gallery photos in a swipeable pager and lets the user toggle captions, set the current
 * photo as wallpaper or share it. Photo file names, titles and captions come from parallel string
 * arrays, and PhotoPagerAdapter builds one PhotoViewerFragment per page while keeping weak
 * references so a caption change can reach live pages. Setting wallpaper first passes the
 * storage-permission check, then exports the asset to public Pictures storage, registers it with
 * MediaStore and offers an attach-data chooser, falling back to the wallpaper picker or
 * WallpaperManager. Sharing copies the asset into app-private files and sends it through a
 * FileProvider URI. A wallpaper-changed receiver, registered in onCreate and unregistered in
 * onDestroy, confirms success only for a direct set started here.
 */
package com.mivorio.dev230101.app308284;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages through the gallery's asset photos and lets the user toggle captions, set the current
 * photo as wallpaper or share it; the pager callbacks onPageScrolled and onPageSelected below
 * keep captions in step while paging.
 */
public class Gallery29915_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Asset-folder prefix joined to an entry of the photo file array to form an asset path;
	 * getPhotoAssetPath and getItem both rely on it ending with a slash.
	 */
	private static final String PHOTO_PATH = "Gallery29915/gallery_0/";

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	int pendingIndex = -1;

	// Permissions
	private int permissionRequestCode;

	/**
	 * Request code shared by ensureStoragePermission and onRequestPermissionsResult; a grant under
	 * this code goes straight on to setWallpaper for the page on screen.
	 */
	private static final int PERMISSION_REQUEST_FILE_SAVE = 2;

	/**
	 * When true, onCreate opens the page whose index arrives in the launching intent's
	 * index_position extra.
	 */
	private boolean restoreIndexFromIntent = true;

	/**
	 * When false, both the context menu and the options menu drop the wallpaper entry, and
	 * setWallpaper and attachAsWallpaper return without doing anything.
	 */
	private boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Set only by wallpaperFallback just before WallpaperManager.setStream, and cleared on failure
	 * or by the receiver once the system reports the change, so the success toast appears only for
	 * a set started here.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Current caption visibility, saved and restored under the CaptionState key and handed to
	 * every fragment the adapter creates.
	 */
	private boolean captionState = captionsEnabled;
	private ImageLoader imageLoader = null;
	
	/**
	 * Shows the success toast once per pending set; wallpaper changes that arrive while nothing is
	 * pending are ignored.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery29915_activity_title);

		// A recreated activity keeps the user's caption choice, defaulting to visible if the key
		// is absent; a fresh launch starts from captionsEnabled.
		captionState = savedInstanceState == null ? captionsEnabled : savedInstanceState.getBoolean("CaptionState", true);
		
		imageLoader = ImageLoader.getInstance(this);

		// Track when the wallpaper is actually changed
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired over
		// the activity lifetime.
		registerReceiver(wallpaperChangedReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current display, e.g. 32 px at a density of 2.0, as the
		// gap between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
		    .getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent)
		{
			Bundle extras = getIntent().getExtras();
			int id = extras != null ? extras.getInt("index_position", -1) : -1;
			// A value of -1 means no index was passed, so no page change is made.
			if (id != -1)
				pager.showPage(id, false);
		}
		
		AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Group id 1 marks the wallpaper item and group 3 the share item; onContextItemSelected
		// dispatches on these group ids rather than on item ids.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int currentItem = pager.getCurrentItem();
		// Group ids other than 1, 2 and 3 fall through to the superclass.
		if (currentItem != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
						ensureStoragePermission();
					return true;
				case 2:
					return true;
				case 3:
					if (shareEnabled)
					{
						// createShareChooser returns null when sharing is off or the asset could
						// not be copied, in which case nothing is started.
						Intent chooser = createShareChooser(currentItem);
						if (chooser != null)
						{
							startActivity(chooser);
						}
					}
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate options menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// Items are removed after inflation, so the menu resource declares both and this code
			// decides which stay.
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);

			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled)
		{
			// The share item is added in code under R.id.share, which onOptionsItemSelected
			// dispatches on, and is pinned to the toolbar with its icon.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
			case R.id.captions:
				// The shared state is flipped first, then only the page on screen animates; the
				// other live pages switch without animation.
				captionState = !captionState;

				final int currentItem = pager.getCurrentItem();

				updateFragmentCaption(currentItem, captionState, true);

				// Update the other live fragments, but don't bother animating the transition
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					// Positions never created or already destroyed have no reference or a cleared
					// one and are skipped; those pages pick up captionState when getItem next
					// builds them.
					WeakReference<Fragment> fref = pagerAdapter.fragmentRefs.get(i);
					if (fref != null)
						fragment = fref.get();
					PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
					if (i != currentItem && photoFragment != null)
						photoFragment.setCaptionVisible(captionState, false);
				}
				return true;
			case R.id.share:
				Intent chooser = createShareChooser(pager.getCurrentItem());
				if (chooser != null)
					startActivity(chooser);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Permissions
	private void ensureStoragePermission()
	{
		// The rationale dialog's listener reads this field when the user taps Allow.
		permissionRequestCode = PERMISSION_REQUEST_FILE_SAVE;

		// Check whether the permission is already granted or not.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// The rationale is shown only when the system reports the user has declined before;
			// otherwise the request goes out directly.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// A Deny tap sends no request, so no wallpaper is set.
								if (whichButton == DialogInterface.BUTTON_POSITIVE)
								{
									ActivityCompat.requestPermissions(Gallery29915_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
								}
							}
						});

			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						PERMISSION_REQUEST_FILE_SAVE);
			}
		}
		else
		{
			// Permission is already held, so the wallpaper is set now for the page on screen.
			setWallpaper(pager.getCurrentItem());
		}
	}

	private void showPermissionRationale(String prompt, DialogInterface.OnClickListener listener)
	{
		final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(R.string.permission_request_allow, listener).setNegativeButton(R.string.permission_request_deny, listener).create();
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSION_REQUEST_FILE_SAVE:
			{
				// An empty result array means the request was interrupted; only an explicit grant
				// proceeds to the wallpaper.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	// Wallpaper
	private void setWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			// Below Gingerbread with no picker available, the asset stream goes straight to
			// WallpaperManager instead of through the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canOpenPicker())
			{
				wallpaperFallback(getPhotoAssetPath(index));
				return;
			}
			attachAsWallpaper(index);
		}
	}

	private void attachAsWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			String path = getPhotoAssetPath(index);
			if (path != "")
			{
				Uri uri = exportPhoto(index, wallpaperEnabled);

				File contentFile = uri != null ? new File(uri.getPath()) : null;
				Uri contentUri = contentFile != null ? getMediaStoreUri(this, contentFile) : null;
				// With no MediaStore row and no file on disk, no chooser is offered and nothing
				// visible happens.
				if(contentUri != null)
				{
					// File exists in public storage
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(contentUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						// When no app handles the attach chooser, the wallpaper picker is tried
						// first and the direct WallpaperManager set last.
						if (WallpaperFallback.canOpenPicker())
						{
							WallpaperFallback.openPicker(this);
							return;
						}

						try
						{
							wallpaperFallback(path);
						}
						catch (NullPointerException npe)
						{
							// Nothing more can be done
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks up an existing MediaStore image row by absolute path and builds its content URI from
	 * the _ID; if there is none but the file exists, inserts a new row and returns the inserted
	 * URI, otherwise null. The cursor is closed on every path by the finally block.
	 */
	private static Uri getMediaStoreUri(Context context, File f)
	{
		String filePath = f.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    new String[] { BaseColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
		    new String[] { filePath }, null);

		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else if (f.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	private static String uniqueFileName(String path, String namePart, String extension)
	{
		String name = namePart + extension;
		File file = new File(path, name);

		for (int i = 1; file.exists(); i++)
		{
			name = namePart + i + extension; // starts at 1
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;
	}

	/**
	 * Streams the asset straight into WallpaperManager; the pending flag is raised first so the
	 * receiver can confirm success, and lowered again with an error toast if opening or setting
	 * the stream throws IOException.
	 */
	private void wallpaperFallback(String path)
	{
		if (path != "")
		{
			try
			{
				wallpaperPending = true;

				InputStream is = getResources().getAssets().open(path);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

				try
				{
					wallpaperManager.setStream(is);
				}
				finally
				{
					// Closed in finally so the asset stream is released whether or not setStream
					// succeeds.
					is.close();
				}
			}
			catch (IOException e)
			{
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}	
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	// Detail pages use the pinned variants of the unpinned styles
	@Override
	protected int getDetailOverridesResId()
	{
		// Maps each unpinned detail style from the superclass to its pinned counterpart; any other
		// style id is returned unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;
		return resId;
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}
 
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery29915_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	/**
	 * Returns the asset path for a page, e.g. index 0 with a.jpg as the first array entry gives
	 * PHOTO_PATH followed by a.jpg, or an empty string for an index outside the file array.
	 */
	private String getPhotoAssetPath(int index)
	{
		Resources r = getResources();
		String[] files = r.getStringArray(R.array.Gallery29915_photo_files);

		// Check array bounds
		if (index >= 0 && index < files.length && files[index] != "")
			return PHOTO_PATH + files[index];
		return "";
	}

	/**
	 * Copies the asset's bytes to the file in 8 KB chunks through buffered streams. IOExceptions
	 * are logged and rethrown, both streams are closed in finally, and a failing close is rethrown
	 * too, replacing any exception already in flight.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			byte[] dataBuffer = new byte[8192];
			int readBytes = -1;
			inputStream = new BufferedInputStream(fd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));

			while ((readBytes = inputStream.read(dataBuffer)) != -1)
			{
				outputStream.write(dataBuffer, 0, readBytes);
			}
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
			throw ie;
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException ie)
			{
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	/**
	 * Copies a page's asset into a Forest Wallpapers folder under the public Pictures directory
	 * and asks the media scanner to index it. For a wallpaper export the file is named wallpaper
	 * plus the asset's extension, e.g. wallpaper.jpg, or wallpaper1.jpg if that is taken. An
	 * IOException from the copy is only logged, so the URI is returned either way.
	 */
	private Uri exportPhoto(int index, boolean wallpaper)
	{
		String path = getPhotoAssetPath(index);
		if (path == "")
			return null;

		Uri assetFileUri = Uri.parse(path);
		if(assetFileUri == null)
			return null;
		
		String pathSegment = assetFileUri.getLastPathSegment();
		// The extension keeps its leading dot, e.g. photo.jpg gives .jpg.
		String extension = pathSegment.substring(pathSegment.lastIndexOf("."));
		String namePart = pathSegment;

		if(wallpaper)
		{
			if(pathSegment != null && ! "".equals(pathSegment))
			{
				extension = pathSegment.substring(pathSegment.lastIndexOf("."));
				namePart = "wallpaper";
			}
			else
			{
				namePart = "wallpaper";
				extension = ".jpg";
			}
		}
		else if(pathSegment == null || "".equals(pathSegment))
		{
			namePart = "image";
			extension = ".jpg";
		}

		File destDirectory = null;
		// Froyo and later use the platform Pictures directory; older levels build a Pictures path
		// under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			destDirectory = new File(
			    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			    File.separator + "Forest Wallpapers");
		else
			destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
			    + File.separator + "Forest Wallpapers");

		// Creates the folder and any missing parents before a unique name is picked inside it.
		if (!destDirectory.exists())
			destDirectory.mkdirs();

		String directoryPath = destDirectory.getAbsolutePath(); 
		String file = null;
		if(directoryPath != null)
			file = uniqueFileName(directoryPath, namePart, extension); 
		
		Uri fileUri = file != null ? Uri.parse(file) : null;
		File exportFile = fileUri != null ? new File(fileUri.getPath()) : null;

		try
		{
			if (exportFile != null)
			{
				AssetFileDescriptor assetFd = getResources().getAssets().openFd(path);
				copyAssetToFile(assetFd, exportFile);

				// The scan broadcast lets MediaStore pick up the new file; getMediaStoreUri
				// inserts a row itself if no row is found yet.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileUri;
	}

	/**
	 * Copies the page's asset into app-private files under a name made of the current time in
	 * milliseconds plus the asset extension, e.g. 12345.jpg for a clock reading of 12345 ms, then
	 * wraps it in a FileProvider content URI with read access granted to the receiving app. Any
	 * exception during copy or URI creation yields null, as do sharing being off and an empty
	 * asset path.
	 */
	private Intent buildShareIntent(int index)
	{
		if (!shareEnabled)
			return null;

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/*");
		String image = getPhotoAssetPath(index);
		if (image != "")
		{
			String ext = image.substring(image.lastIndexOf(".")); // starts with a .
			String name = System.currentTimeMillis() + ext;

			try
			{
				File f = new File(getFilesDir(), name);
				InputStream is = getAssets().open(image);
				byte[] temp = new byte[1024];
				int read = 0;
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(f);
					// Copies 1 KB at a time until read returns no more bytes.
					while ((read = is.read(temp, 0, 1024)) > 0)
					{
						fos.write(temp, 0, read);
					}
				}
				finally
				{
					// Both streams are closed here whether or not the copy loop throws.
					if (fos != null)
						fos.close();
					is.close();
				}

				// The authority is the package name plus ".provider", e.g.
				// com.mivorio.dev230101.app308284.provider.
				String authority = getPackageName() + ".provider";
				Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), authority, f);

				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.putExtra(Intent.EXTRA_STREAM, contentUri);

				return i;
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	private Intent createShareChooser(int position)
	{
		if (shareEnabled)
		{
			Intent intent = buildShareIntent(position);

			if (intent != null)
				return Intent.createChooser(intent, getString(R.string.share_using));
		}
		return null;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels)
	{
		// While swiping, the page leaving and the page coming in from the right are both set to
		// the current caption state without animation; an index one past the last page is dropped
		// by the bounds check in updateFragmentCaption.
		updateFragmentCaption(index, captionState, false);
		updateFragmentCaption(index + 1, captionState, false);
	}

	/**
	 * instantiateItem returns the existing fragment for a live page or creates one through
	 * getItem, so this call also records the page in fragmentRefs; indices outside the page count
	 * are ignored.
	 */
	private void updateFragmentCaption(int index, boolean visible, boolean animate)
	{
		if (index >= 0 && index < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (fragment != null)
				fragment.setCaptionVisible(visible, animate);
		}
	}
	
	@Override
	public void onPageSelected(int index)
	{
		pager.activeView = null;

		updateFragmentCaption(index, captionState, false);
	}

	/**
	 * Builds one PhotoViewerFragment per entry of the photo file array and tracks live fragments
	 * by position in fragmentRefs, which the caption toggle walks. Weak references let the
	 * fragment manager release destroyed pages; destroyItem clears the reference but leaves the
	 * key in the map.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object o = super.instantiateItem(container, position);
			if (o != null)
			{
				// Any older reference for this position is cleared before being replaced, so the
				// map holds at most one reference per position.
				WeakReference<Fragment> fref = fragmentRefs.get(position);
				if (fref != null)
					fref.clear();
				// The cast means getItem must return a PhotoViewerFragment for every position.
				fragmentRefs.put(position, new WeakReference<Fragment>((PhotoViewerFragment) o));
			}
			return o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fref = fragmentRefs.get(position);
			if (fref != null)
				fref.clear();
		}

		@Override
		public int getCount()
		{
			// The page count follows the file array; getItem indexes the titles and captions
			// arrays by the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery29915_photo_files).length;
		}

		@Override
		public Fragment getItem(int position)
		{
			Resources r = getResources();
			if (r != null)
			{
				String[] files = r.getStringArray(R.array.Gallery29915_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery29915_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery29915_photo_captions);
				
				// Returns null when any of the three arrays is missing.
				if (files != null && titles != null && captions != null)
					return PhotoViewerFragment.newInstance(PHOTO_PATH + files[position], titles[position], captions[position], captionState, imageLoader);
			}
			return null;
		}
	}

}
