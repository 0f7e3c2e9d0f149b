/*
 * Keeps one process-wide LRU cache of decoded photos, keyed by asset path. getBitmap returns a hit
 * at once, or else starts the caller's ImageLoadTask on the thread pool, and that task fills the
 * cache later through put. The singleton is rebuilt, and its cache dropped, whenever a different
 * application context asks for it.
 */
package com.mivorio.dev230101.app308284;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset photos, shared by the index grid and the photo pages.
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private final Context appContext;

	private final LruCache<String, BitmapDrawable> cache;

	private ImageLoader(Context appContext) {
		this.appContext = appContext;
		// An eighth of the heap, counted in KiB.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				// Integer division gives a bitmap under 1 KiB a size of 0.
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A context from a different application replaces the instance, so the cache never holds
		// drawables made for another context.
		if (instance == null || instance.appContext != appContext) {
			instance = new ImageLoader(appContext);
		}
		return instance;
	}

	/**
	 * Gives the cached photo for an asset path, or starts the task that loads it.
	 *
	 * @param path the asset path of the photo
	 * @param task loads the photo into the cache and its ImageView when no cached copy exists
	 * @return the cached photo, or null while the task loads it
	 */
	public BitmapDrawable getBitmap(String path, ImageLoadTask task) {
		BitmapDrawable cached = cache.get(path);
		if (cached == null) {
			// Nothing records loads that are in flight, so each miss starts the task it is given.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return cached;
	}

	void put(String path, BitmapDrawable drawable) {
		// This is called from the task's background thread, and LruCache synchronizes its own
		// methods.
		cache.put(path, drawable);
	}
}
