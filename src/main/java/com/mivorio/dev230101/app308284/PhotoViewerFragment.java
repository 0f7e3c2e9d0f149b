/*
 * Builds one page of the detail pager from its arguments Bundle: the title, the caption and its
 * visibility, and the photo path, which it loads through the shared ImageLoader. The path is set
 * as the photo's tag before getBitmap, so that an ImageLoadTask that finishes later can tell the
 * view still wants it. setCaptionVisible writes the new visibility into the arguments first, so a
 * page whose view is gone or not yet made, or one the system recreates, shows the caption as it
 * was last set.
 */
package com.mivorio.dev230101.app308284;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	/**
	 * Not kept in the arguments, so it is null after the fragment is rebuilt from saved state.
	 */
	private ImageLoader imageLoader;

	/**
	 * Non-null only between onCreateView and onDestroyView; setCaptionVisible reads null as
	 * meaning there is no view.
	 */
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible,
			ImageLoader imageLoader) {
		// Everything onCreateView reads goes into the arguments, which outlive recreation, unlike
		// the loader field.
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// GONE rather than INVISIBLE, so a hidden caption takes no space.
		captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page that the system recreated gets the app's one loader again.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(inflater.getContext());
		}
		String path = args.getString(ARG_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// The tag must be set before getBitmap, because a task that finishes later sets the photo
		// only while the tag still equals this path.
		photo.setTag(path);
		BitmapDrawable cached = imageLoader.getBitmap(path, new ImageLoadTask(photo, path));
		if (cached != null) {
			photo.setImageDrawable(cached);
			// A cache hit clears the tag at once, the same state a finished load leaves.
			photo.setTag(null);
		}
		// A long press on the photo opens the screen's menu of wallpaper and share.
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference frees the old view and tells setCaptionVisible there is no view
		// to change.
		captionView = null;
	}

	/**
	 * Shows or hides the caption, now or once the page's view is made.
	 *
	 * @param visible whether the caption shows
	 * @param animate whether the caption fades in or out
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Stored first, so that a page with no view yet, or one recreated later, picks up the new
		// state in onCreateView.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionView == null) {
			return;
		}
		final TextView view = captionView;
		final int visibility = visible ? View.VISIBLE : View.GONE;
		// Cancelling stops a running fade, so its end action cannot set an old visibility over
		// this one.
		view.animate().cancel();
		if (animate) {
			if (visible && view.getVisibility() != View.VISIBLE) {
				// A hidden caption starts at alpha 0 and is made visible, so that the fade in can
				// be seen.
				view.setAlpha(0f);
				view.setVisibility(View.VISIBLE);
			}
			// For example, hiding fades alpha from 1 to 0 and then sets GONE, while showing fades
			// to 1 and sets VISIBLE.
			view.animate().alpha(visible ? 1f : 0f).withEndAction(() -> view.setVisibility(visibility));
		} else {
			// Resets alpha, because a cancelled fade may have left it part way.
			view.setAlpha(1f);
			view.setVisibility(visibility);
		}
	}
}
