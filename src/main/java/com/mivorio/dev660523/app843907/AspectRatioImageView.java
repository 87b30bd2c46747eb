/*
 * Sizes an ImageView so that it keeps its drawable's aspect ratio along the sides chosen by a flag
 * attribute. The constructor reads the flags, an optional ancestor id and two ratios once into
 * final fields. onMeasure first turns the measure specs, minus padding, into maximum content
 * sizes. It can shrink those limits to a fraction of the matching ancestor's size, then derives
 * the other side (or both) from the drawable's intrinsic size and passes EXACTLY specs to
 * ImageView.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean widthDriven;

    private final boolean heightDriven;

    private final double widthRatio;

    private final double heightRatio;

    private final int targetViewId;

    public AspectRatioImageView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Attribute index 0 is a bit set: 0x01 makes width the driving side and 0x02 makes height
        // the driving side; a value of 3 sets both, and 0 leaves plain ImageView measuring.
        widthDriven = (a.getInt(0, 0) & 0x01) == 0x01;
        heightDriven = (a.getInt(0, 0) & 0x02) == 0x02;
        // -1 means no ancestor id was given, which switches off the ancestor limit in onMeasure.
        targetViewId = a.getResourceId(2, -1);
        widthRatio = a.getFloat(3, 1f);
        heightRatio = a.getFloat(1, 1f);
        // The TypedArray must be recycled only after all reads, since its values are not valid
        // after recycling.
        a.recycle();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Content limits exclude padding, which is added back when the EXACTLY specs are built.
        double maxWidth = widthSize - horizontalPadding;
        double maxHeight = heightSize - verticalPadding;

        // Limit the available size by a fraction of the configured ancestor's size
        if (targetViewId != -1 && (widthRatio != 1f || heightRatio != 1f)) {
            // Walk up the parents until one has the target id. If none matches, the limits stay as
            // the measure specs give them; the walk ends at the root, whose parent is not a View.
            View target = getParent() instanceof View ? (View) getParent() : null;
            while (target != null) {
                if (target.getId() == targetViewId) {
                    final ViewGroup.LayoutParams params = target.getLayoutParams();
                    if (params != null) {
                        // A positive layout width is a fixed size and is used directly;
                        // MATCH_PARENT, WRAP_CONTENT or 0 fall back to the ancestor's last
                        // measured width. Example: width 600, ratio 0.5, padding 20 gives 280,
                        // which replaces maxWidth only if it is positive and smaller.
                        final double targetMaxWidth = params.width > 0 ? (params.width * widthRatio - horizontalPadding)
                                : (target.getMeasuredWidth() * widthRatio - horizontalPadding);
                        final double targetMaxHeight = params.height > 0 ? (params.height * heightRatio - verticalPadding)
                                : (target.getMeasuredHeight() * heightRatio - verticalPadding);
                        if (targetMaxWidth > 0 && maxWidth > targetMaxWidth) {
                            maxWidth = targetMaxWidth;
                        }
                        if (targetMaxHeight > 0 && maxHeight > targetMaxHeight) {
                            maxHeight = targetMaxHeight;
                        }
                    }
                    break;
                } else {
                    target = target.getParent() instanceof View ? (View) target.getParent() : null;
                }
            }
        }

        final Drawable img = getDrawable();
        if (img == null) {
            // Without a drawable there is no ratio to keep, so ImageView measures as usual.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (widthDriven && heightDriven) {
                final double w = img.getIntrinsicWidth();
                final double h = img.getIntrinsicHeight();
                // A drawable without an intrinsic size reports -1, so it falls back to default
                // measuring, as it does when neither side is limited.
                if (w > 0d && h > 0d && (widthMode != View.MeasureSpec.UNSPECIFIED || heightMode != View.MeasureSpec.UNSPECIFIED)) {
                    // The smaller scale keeps both sides within their limits. Example: 400x200
                    // inside 300x300 gives min(0.75, 1.5) = 0.75, so 300x150 plus padding. An
                    // unspecified side, as in a scrolling parent, sets no limit.
                    final double ratio = Math.min(
                            widthMode == View.MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(maxWidth / w),
                            heightMode == View.MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(maxHeight / h));
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int) (w * ratio + 0.5d) + horizontalPadding, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec((int) (h * ratio + 0.5d) + verticalPadding, View.MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (widthDriven) {
                final double w = img.getIntrinsicWidth();
                if (w > 0) {
                    // Height follows from the possibly limited width, rounded to the nearest
                    // pixel. Example: maxWidth 300 and a 400x200 drawable give 300*200/400+0.5 =
                    // 150.5, cast to 150, then vertical padding is added. The width spec is passed
                    // on unchanged.
                    final int height = (int) ((maxWidth * img.getIntrinsicHeight()) / w + 0.5d);
                    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height + verticalPadding, View.MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (heightDriven) {
                final double h = img.getIntrinsicHeight();
                if (h > 0) {
                    // Mirrors the width-driven case: width is maxHeight scaled by intrinsic width
                    // over intrinsic height, rounded, plus horizontal padding, and the height spec
                    // stays as given.
                    final int width = (int) ((maxHeight * img.getIntrinsicWidth()) / h + 0.5d);
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // With neither flag set, the drawable's ratio is not enforced.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }

    }

}
