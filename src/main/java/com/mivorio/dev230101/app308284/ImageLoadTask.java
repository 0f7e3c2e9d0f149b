/*
 * Runs one asset decode on the AsyncTask pool. doInBackground opens the path, decodes it and
 * stores the result in the ImageLoader passed to execute, and onPostExecute then shows it if the
 * view's tag still equals the path.
 */
package com.mivorio.dev230101.app308284;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo off the main thread into the ImageLoader cache and shows it in its
 * ImageView while the view's tag still names that path.
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {

	private final ImageView imageView;

	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageLoader... cache) {
		try (InputStream in = imageView.getContext().getAssets().open(path)) {
			BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
			// cache[0] is the loader that ImageLoader.getBitmap passes as its only execute
			// argument, so the decoded photo is cached even if the view has moved on.
			cache[0].put(path, drawable);
			return drawable;
		} catch (IOException e) {
			// A missing or unreadable asset gives null, so onPostExecute leaves the view as it is.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A recycled view may wait for another path by now, or for none.
		if (drawable != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as holding its photo, the same state that a cache
			// hit leaves in the callers.
			imageView.setTag(null);
		}
	}
}
