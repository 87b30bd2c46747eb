/*
 * A RecyclerView decoration that pads every item equally on all four sides, converted once from dp
 * to pixels.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a space of the given dp around each item.
 */
final class ItemSpacing extends RecyclerView.ItemDecoration {

    private final int spacing;

    ItemSpacing (final Context context, final float dp) {
        // The cast truncates: 4 dp at density 1.5 gives 6 px. Neighbouring items end up two
        // spacings apart, since each adds its own.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets (final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
