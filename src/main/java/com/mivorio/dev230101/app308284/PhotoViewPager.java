/*
 * A ViewPager with a public activeView field that the screen resets on page change, and showPage
 * as a named wrapper around setCurrentItem.
 */
package com.mivorio.dev230101.app308284;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager of photo pages.
 */
public class PhotoViewPager extends ViewPager {

	/**
	 * The page view in use; the screen clears it when another page is
	 * selected.
	 */
	public View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showPage(int index, boolean smooth) {
		// With smooth false the pager jumps without animation; the detail test uses this before it
		// idles the looper.
		setCurrentItem(index, smooth);
	}
}
