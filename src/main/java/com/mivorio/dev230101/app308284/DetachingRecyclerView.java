/*
 * A RecyclerView that swaps its adapter for null each time it is detached from its window, so a
 * detached view no longer keeps the adapter attached.
 */
package com.mivorio.dev230101.app308284;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the base detach work; passing true removes and recycles the existing item
        // views along with the adapter.
        swapAdapter(null, true);
    }
}
