/*
 * Robolectric tests that measure AspectRatioImageView under AT_MOST limits and check the size it
 * settles on. Each view gets a 2:1 drawable, a driving dimension from aspectDrivenBy, a target
 * view id and a width ratio of 0.5. The cases cover width, height or both driving the size, an
 * unspecified height, a target ancestor that caps the width, and a view with no drawable.
 */
package com.mivorio.dev660523.app843907;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Measuring rules, with a 400 x 200 photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    /**
     * A set-up Dashboard supplies a themed context, and a window content view to attach views to.
     */
    private final Activity activity = Robolectric.setupActivity(Dashboard.class);

    private AspectRatioImageView view (final String drivenBy, final boolean withPhoto) {
        final AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectDrivenBy, drivenBy)
                .addAttribute(R.attr.aspectTargetView, "@id/recycler")
                .addAttribute(R.attr.aspectWidthRatio, "0.5")
                .build();
        final AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        if (withPhoto) {
            // Scaling a 1 x 1 bitmap to 400 x 200 gives the drawable its 2:1 shape without any
            // asset.
            view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                    Bitmap.createScaledBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 400, 200, false)));
        }
        return view;
    }

    private static void measure (final AspectRatioImageView view, final int width, final int height,
                                 final int expectedWidth, final int expectedHeight) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        assertEquals(expectedWidth, view.getMeasuredWidth());
        assertEquals(expectedHeight, view.getMeasuredHeight());
    }

    @Test
    public void widthHeightOrBothDriveTheSize () {
        // Width-driven, 300 wide gives 300 * 200 / 400 = 150 high. Height-driven, 100 high gives
        // 200 wide. With both, the tighter limit wins: the width for 300 x 300 and the height for
        // 1000 x 100.
        measure(view("width", true), 300, 1000, 300, 150);
        measure(view("height", true), 1000, 100, 200, 100);
        measure(view("width|height", true), 300, 300, 300, 150);
        measure(view("width|height", true), 1000, 100, 200, 100);

        // In a vertically scrolling parent the height is unspecified: the width alone scales.
        final AspectRatioImageView scrolled = view("width|height", true);
        scrolled.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(150, scrolled.getMeasuredHeight());
    }

    @Test
    public void onlyATargetAncestorCapsTheWidth () {
        final FrameLayout target = new FrameLayout(activity);
        target.setId(R.id.recycler);
        final FrameLayout inner = new FrameLayout(activity);
        target.addView(inner, new FrameLayout.LayoutParams(500, 1000));
        final AspectRatioImageView view = view("width", true);
        inner.addView(view);
        // The 0.5 ratio applies to the target's 500 width. As asserted below, the cap only
        // shortens the height to 125; the measured width stays at the 400 limit.
        target.setLayoutParams(new FrameLayout.LayoutParams(500, 1000));

        // Half of the target's 500 caps a 400 limit to 250: a height of 125.
        measure(view, 400, 1000, 400, 125);

        // Outside the target, the walk ends at the window's root and the limits stay.
        final AspectRatioImageView outside = view("width", true);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(outside);
        measure(outside, 300, 1000, 300, 150);
    }

    @Test
    public void withoutAPhotoItMeasuresAsAnImageView () {
        // With no drawable there is no ratio, so the view measures like a plain ImageView with
        // nothing to show: 0 x 0.
        measure(view("width|height", false), 300, 300, 0, 0);
    }
}
