package com.mivorio.dev230101.app308284;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery29915 extends MivorioActivity implements IntCallback {
	/**
	 * This is read once when the class loads. It also decides whether the context menu offers the
	 * wallpaper option.
	 */
	private static boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	int permissionRequestCode;
	int themeId = -1;
	private int selectedPosition;
	private int pendingPosition = -1;
	private boolean wallpaperInProgress = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	/**
	 * Copies a file from the app assets to the standard external storage Pictures folder and
	 * notifies the media scanner of the new file's existence.
	 *
	 * @param photoIndex the index of the file in the R.array.Gallery29915_photo_files array
	 * @param isWallpaper true if the file is being copied for use as a wallpaper
	 * @return a Uri created from the full path to the new copy of the file
	 */
	private Uri copyAssetToPictures(int photoIndex, boolean isWallpaper) {
		File outFile;
		String assetPath = getAssetPath(photoIndex);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String baseName = assetUri.getLastPathSegment();
				// The suffix includes the leading dot, so "forest.jpg" gives ".jpg".
				String suffix = baseName.substring(baseName.lastIndexOf("."));
				// Wallpaper copies keep only the original extension, so "forest.png" is saved as
				// "wallpaper.png" (or "wallpaperN.png" if that name is taken).
				if (isWallpaper) {
					// Give the file an identifiable filename when it's being copied for use as a wallpaper
					if (baseName == null || "".equals(baseName)) {
						baseName = "wallpaper";
						suffix = ".jpg";
					} else {
						suffix = baseName.substring(baseName.lastIndexOf("."));
						baseName = "wallpaper";
					}
				} else {
					if (baseName == null || "".equals(baseName)) {
						baseName = "image";
						suffix = ".jpg";
					}
				}
				File assetDir;
				// getExternalStoragePublicDirectory exists only from API 8. Both branches resolve
				// to Pictures/Forest Wallpapers on external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					assetDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
							File.separator + "Forest Wallpapers");
				} else {
					assetDir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + "Forest Wallpapers");
				}
				if (!assetDir.exists()) {
					assetDir.mkdirs();
				}
				String newFileUri = null;
				outFile = null;
				String assetDirPath = assetDir.getAbsolutePath();
				if (assetDirPath != null) {
					newFileUri = buildUniqueFileUri(assetDirPath, baseName, suffix);
				}
				Uri fullPath = null;
				if (newFileUri != null) {
					fullPath = Uri.parse(newFileUri);
					if (fullPath != null) {
						outFile = new File(fullPath.getPath());
					}
				}
				if (outFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(assetPath), outFile);
						// The scan is requested only when the copy did not throw, so gallery apps
						// and the MediaStore lookup below can see the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fullPath));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The Uri is returned even if the copy threw. findMediaStoreUri then registers it
				// only if a file exists at that path.
				return fullPath;
			}
		}
		return null;
	}

	/**
	 * Searches MediaStore.Images.Media for the given file and returns the Uri of the Media Store record for that file,
	 * inserting a new record if the file exists but is not yet registered
	 *
	 * @param context the application context
	 * @param targetFile the file to search for
	 * @return an android.net.Uri or null if the file is not in the database or could not be registered in the Media Store
	 */
	private static Uri findMediaStoreUri(Context context, File targetFile) {
		String targetPath = targetFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { targetPath },
				null);

		try {
			// An existing MediaStore row for this exact path is reused, so repeated lookups do not add
			// duplicates. Only the first matching row is used.
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (targetFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, targetPath);
				// A row is inserted only for a file that exists. It returns null if the insert fails.
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  values);
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Resolves filename conflicts by appending an incrementing number to the filename until we find one that doesn't exist
	 *
	 * @param directory the directory to save the file in
	 * @param basename the filename without the extension
	 * @param extension the filename extension, including the leading "."
	 * @return The Uri for the first available filename derived from the basename and the extension.
	 */
	private static String buildUniqueFileUri(String directory, String basename, String extension) {
		int counter = 0;
		String name = basename +
				extension;
		File testFile = new File(directory, name);
		// The counter is appended only after the plain name is taken. Given "wallpaper" and
		// ".jpg", the names tried are wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg, and so on.
		while (testFile.exists()) {
			counter++;
			name = basename + counter + extension;
			testFile = new File(directory, name);
		}
		return "file://" + directory + File.separator +
				name;
	}

	/**
	 * Copies an asset from the application's asset manager to a file
	 *
	 * @param inFileDescriptor the input file descriptor
	 * @param outFile the output file
	 * @throws IOException if the copy could not be complete or one or more of the files could not be opened or closed properly.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inFileDescriptor, File outFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		int bytesRead;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(inFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			// read returns -1 only at end of stream. Only the bytes actually read are written.
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			// Errors are logged and rethrown, so the caller skips the media scan.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// Closing the buffered output stream flushes its last partial buffer into the
					// file.
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Gets the asset file path for the requested image asset
	 *
	 * @param photoIndex index of the photo being retrieved
	 * @return String containing relative asset path for located asset file or empty string if no asset exists
	 */
	private String getAssetPath(int photoIndex) {
		Resources resources = getResources();
		String[] photoArray = resources.getStringArray(R.array.Gallery29915_photo_files);
		// Positions index R.array.Gallery29915_photo_files, while the grid shows
		// R.array.Gallery29915_photo_index_files. Both arrays must list the same photos in the
		// same order, or wallpaper and share act on a different photo than the one pressed.
		if (photoArray[photoIndex] != "") {
			// This prefix must match the one PhotoAdapter uses to load thumbnails.
			return "Gallery29915/gallery_0/" + photoArray[photoIndex];
		} else {
			return "";
		}
	}

	/**
	 * Sets the wallpaper to the image identified by photoIndex or passes a Uri for the photo
	 * resource to the system chooser so the user can select the wallpaper application.
	 *
	 * @param photoIndex the index of the photo to use as a wallpaper
	 */
	private void setWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// Below API 9, the wallpaper is set directly from the asset unless the system picker can
			// be opened. Otherwise the user picks an app through the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canOpenPicker()) {
				String assetPath = getAssetPath(photoIndex);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so that WallpaperReceiver shows the
						// success toast when ACTION_WALLPAPER_CHANGED arrives. A failure lowers it
						// again so a later, unrelated change shows no toast.
						wallpaperInProgress = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException e) {
						wallpaperInProgress = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				openWallpaperChooser(photoIndex);
			}
		}
	}

	private void openWallpaperChooser(int photoIndex)
	{
		if(wallpaperEnabled) {
			final String assetPath = getAssetPath(photoIndex);
			if (assetPath != "") {
				// wallpaperEnabled is always true here, so the copy is always named as a
				// wallpaper.
				Uri assetUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
				// The chooser targets get a MediaStore content Uri instead of the asset, which is
				// why the asset is copied to public storage first.
				Uri wallpaperUri = findMediaStoreUri(this, new File(assetUri.getPath()));
				if (wallpaperUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// These flags let the chosen app read the content Uri without holding storage
					// permission itself.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent chooserIntent = Intent.createChooser(
							wallpaperIntent,
							getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// This is reached only when no app can handle ACTION_ATTACH_DATA.
						if (WallpaperFallback.canOpenPicker()) {
							// No activity could handle the chooser, so hand over to the fallback
							WallpaperFallback.openPicker(this);
						} else {
							try {
								// Set the wallpaper directly from the asset
								if (assetPath != "") {
									try {
										wallpaperInProgress = true;
										InputStream is = getResources().getAssets().open(assetPath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream(is);
										} finally {
											is.close();
										}
									} catch (IOException ioe) {
										wallpaperInProgress = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onResult(int position)
	{
		Class<?> destClass;

		try {
			// The detail activity is looked up by name. If the class is absent, the click does
			// nothing.
			destClass = Class.forName("com.mivorio.dev230101.app308284.Gallery29915_Content");
			Intent intent = new Intent(this, destClass);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail activity reads "index_position" to open the pressed photo.
			intent.putExtra("index_position", position);

			IntentLauncher.start(this, intent);
		} catch (ClassNotFoundException ignored) {
		}
	}

	/**
	 * Gets the title of this activity, used for Analytics tracking.
	 *
	 * @return A String representing the title of the activity.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery29915_activity_title);
	}

	/**
	 * Gets the type of this activity, used for Analytics tracking.
	 *
	 *
	 * @return A String representing the type of the activity.
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Gets the fully qualified class names of all the possible parent activities.
	 *
	 * @return A String array whose contents are fully qualified class names.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Tells whether the current activity is a detail activity.
	 *
	 * @return True if the current activity is a detail activity.
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	/**
	 * Tells whether this activity uses a toolbar.
	 *
	 * @return True if the toolbar is enabled.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share), as set in ThumbnailHolder.onCreateContextMenu. A position of -1 is
		// RecyclerView.NO_POSITION, so the holder was not bound when the menu opened.
		int selectedPosition = item.getItemId();
		if (selectedPosition != RecyclerView.NO_POSITION) {
			switch(item.getGroupId()) {
				case 1:
					if (!wallpaperEnabled) {
						return true;
					}
					permissionRequestCode = 2;
					// The position is kept in a field because the permission result arrives later
					// in onRequestPermissionsResult, which reads it back. Request code 2 here and
					// in the dialog must match case 2 there.
					this.selectedPosition = selectedPosition;
					// This is the Context menu option for setting the image as a wallpaper
					if (ContextCompat.checkSelfPermission(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String permissionRationale = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										//Yes button clicked
										ActivityCompat.requestPermissions(Gallery29915.this,
												new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								}
							};

							new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(R.string.permission_request_allow, dialogClickListener).setNegativeButton(R.string.permission_request_deny, dialogClickListener).create().show();
						} else {
							// Request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						setWallpaper(this.selectedPosition);
					}
					return true;
					case 2:
						return true;
					case 3:
						// This is the Context menu option for sharing the photo
						Intent chooserIntent = null;
						if (shareEnabled) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							// The type is always image/jpeg, whatever the asset's extension.
							shareIntent.setType("image/jpeg");
							String assetPath = getAssetPath(selectedPosition);
							if (assetPath != "") {
								// Sharing passes a content Uri for the asset path itself, so it
								// needs no copy to storage and no permission request.
								shareIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("content://com."
												+ "mivorio.dev230101."
												+ "app308284.provider."
												+ "FileAssetProvider/"
												+ assetPath));
								chooserIntent = Intent.createChooser(shareIntent,
										getString(R.string.share_using));
							}
						}
						if (chooserIntent != null) {
							startActivity(chooserIntent);
						}
						return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with unregisterReceiver in onDestroy. Both must stay in
		// these two callbacks.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// -1 means no theme has been resolved yet.
		if(themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery29915_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Cells are a third of the shorter screen side, then the column count is rounded up
			// and the size is refitted so the columns fill the width exactly. For 1080x1920,
			// min(360, 640) = 360, which gives 3 columns of 360. For 1080x1000, min(360, 333) =
			// 333, and 1080/333 = 3.24, which rounds up to 4 columns of 270.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;
			if (columnCount < display.getWidth()/(double)thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth()/columnCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					// Use a linear layout
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					// Use a grid layout
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					// Fall back to a linear layout
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// It's the response to a request to WRITE_EXTERNAL_STORAGE for a wallpaper
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			default:
				// Call super for options not handled here
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * PhotoAdapter is a RecyclerView.Adapter that retrieves grid entries that are derived from reading images out of the application's assets.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader = null;

		int photoFilesId = R.array.Gallery29915_photo_index_files;

		private final LayoutInflater inflater;

		Resources resources;

		String[] photoFiles;

		private int thumbnailSize;

		private IntCallback itemListener;

		public PhotoAdapter(Context context, int thumbnailSize, IntCallback eventListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesId);
			this.thumbnailSize = thumbnailSize;
			itemListener = eventListener;
		}

		/**
		 * Gives back the number of photos in the index.
		 *
		 * @return the number of photo entries
		 */
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * Loads the thumbnail for the given position into the view holder
		 *@param viewHolder The view holder showing the entry
		 *@param position The position of the entry within the index
		 *@see ThumbnailHolder
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
		                                   int position) {

			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
			if(thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
				return;
			}

			String filePath = "Gallery29915/gallery_0/" + photoFiles[position];
			ImageLoadTask imageTask = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);
			// The tag records which asset path this ImageView is waiting for. It is cleared when
			// getBitmap returns a bitmap immediately, because no later load is needed then.
			thumbnailHolder.thumbnail.setTag(filePath);
			BitmapDrawable resultImage = imageLoader.getBitmap(filePath, imageTask);
			if(null != resultImage) {
				thumbnailHolder.thumbnail.setImageDrawable(resultImage);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}

		/**
		 * Inflates the index_grid_entry layout and passes it to the view holder
		 *@param viewGroup containing the item views displayed to the users
		 *@param type the view type, not used
		 *@return A new ViewHolder that holds a View with the index_grid_entry layout
		 *@see ThumbnailHolder
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
		                                                  int type) {

			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(v, thumbnailSize, itemListener);
		}

		/**
		 * Provides a reference to the Views for the items retrieved from the source
		 * @see RecyclerView.ViewHolder
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			private IntCallback itemListener;

			/**
			 * Creates a holder for an inflated grid entry and sizes its thumbnail
			 *@param view the inflated grid entry
			 */
			public ThumbnailHolder(View view, int thumbnailSize, IntCallback eventListener) {
				super(view);

				itemListener = eventListener;

				view.setOnClickListener(this);

				// Without either action the long press would open an empty menu, so the listener
				// is not attached.
				if(wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if(null != thumbnail) {
					// Thumbnails are square at the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/**
			 * Passes the clicked position to the listener
			 *@param view Expected to be the view last clicked on
			 *@see IntCallback#onResult(int)
			 */
			@Override
			public final void onClick(View view) {
				if(itemListener != null) {
					// This may be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
					// It is passed to the listener unchanged.
					int photoIndex = getAdapterPosition();
					itemListener.onResult(photoIndex);
				}
			}

			/**
			 * Handles user long clicks, which display the context menu
			 * @param menu the menu to be filled in with options
			 * @param view the View from which the context menu is being opened
			 * @param menuInfo extra information about the menu
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int photoID = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, photoID, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, photoID, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes this activity did not start leave the flag false and show no
			// toast.
			if (wallpaperInProgress) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperInProgress = false;
			}
		}
	}
}
