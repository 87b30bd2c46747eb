/*
 * RecyclerView that drops its adapter and recycles its child views whenever it leaves the window.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view that detaches its adapter when being detached from a window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView (Context context) {
        super(context);
    }

    public DetachingRecyclerView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // Passing true removes and recycles existing item views; after the view is attached again
        // it has no adapter until one is set.
        swapAdapter(null, true);
    }
}
