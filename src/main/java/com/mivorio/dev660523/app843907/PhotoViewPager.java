/*
 * A ViewPager that remembers the listener passed to setOnPageChangeListener and calls its
 * onPageSelected with the current page after every layout, since ViewPager does not report the
 * first page on its own.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager that also reports its first page as selected once it is laid out.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Told of the current page after each layout until the listener clears this field.
     */
    OnPageChangeListener pageListener;

    public PhotoViewPager (final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener (final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        pageListener = listener;
    }

    @Override
    protected void onLayout (final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // This fires on every layout, so the same page can be reported many times. Listeners added
        // through addOnPageChangeListener are not remembered.
        if (pageListener != null) {
            pageListener.onPageSelected(getCurrentItem());
        }
    }
}
