/*
 * Smooth scroller that brings the target item to the top of a RecyclerView and moves at 1.5 times
 * 50 ms per inch.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

abstract class SnapTopLinearSmoothScroller extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 50f;

    SnapTopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel. For example, at densityDpi 480: 50 / 480 × 1.5 ≈ 0.156 ms per
        // pixel, or 75 ms per inch.
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi * 1.5f;
    }

    @Override
    protected int getVerticalSnapPreference() {
        // Aligns the target's top edge with the list's top.
        return SNAP_TO_START;
    }
}
