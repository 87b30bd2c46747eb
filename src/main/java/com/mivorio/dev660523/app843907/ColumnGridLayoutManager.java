package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A RecyclerView layout manager that uses column layout.
 */
@SuppressWarnings("unused")
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;

    /**
     * Held weakly so the layout manager does not keep the view alive. It is cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    /**
     * A span count updater for the global layout listener.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so each registration runs at most once. The older
            // method name is needed before API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // Starts from the stored count. If the width is still 0, this registers another
            // updater.
            final int spanCount = computeSpanCount(ColumnGridLayoutManager.this.spanCount);
            layoutManager.setSpanCount(spanCount);
        }

    }

    /**
     * Constructor.
     * @param context The Context the layout is running in.
     * @param spanCount The initial number of columns for this layout.
     */
    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount (final int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow (final RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = new WeakReference<>(view);
        // setSpanCount also stores the result, so the next search starts from the chosen count.
        // Since the search only goes upward, the column count never shrinks across attaches.
        final int spanCount = computeSpanCount(this.spanCount);
        setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow (final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    /**
     * Calculates the number of columns whose width comes closest to the preferred column width.
     * <p>
     * Up to nine span counts, starting at the given one, are tried; the search stops as soon as
     * the difference starts growing again. If the view has not been laid out yet, the
     * calculation is repeated after the next global layout.
     *
     * @param spanCount The smallest number of columns to display
     * @return The number of columns to use in this layout.
     */
    protected final int computeSpanCount (final int spanCount) {
        final RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView != null) {
            // A width of 0 means the view has not been laid out yet. Keep the current count and
            // recompute after the next global layout.
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
                return spanCount;
            }
            final Context context = recyclerView.getContext();
            final boolean portrait = LayoutConfig.isColumnLayoutEnabled(context);
            if (portrait) {
                final int lw = recyclerView.getWidth();
                final int w = LayoutConfig.getPreferredColumnWidth(context);
                // spanCount must be positive. Example: preferred 600 and spanCount 2 give an
                // optimum of 300. With width 1080, counts 2, 3, 4 and 5 give diffs 240, 60, 30 and
                // 84, so the result is 4.
                final int optimum = w / spanCount;
                int optimumSpanCount = spanCount;
                int minDiff = Integer.MAX_VALUE;
                int lastDiff = minDiff;
                for (int i = 0; i < 9; ++i) {
                    final int candidateSpanCount = spanCount + i;
                    final int col = lw / candidateSpanCount;
                    final int diff = Math.abs(col - optimum);
                    if (diff < minDiff) {
                        minDiff = diff;
                        optimumSpanCount = candidateSpanCount;
                    } else if (diff > lastDiff) {
                        return optimumSpanCount;
                    }
                    lastDiff = diff;
                }
                return optimumSpanCount;
            }
        }
        return spanCount;
    }

}
