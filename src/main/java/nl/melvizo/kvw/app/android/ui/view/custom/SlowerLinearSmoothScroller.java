/*
 * RecyclerView smooth scroller slowed to a fixed 80 milliseconds per inch of travel, so a scroll
 * takes the same time per inch on every screen density.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class SlowerLinearSmoothScroller extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 80f;

    public SlowerLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: at 480 dpi, 80 / 480 ≈ 0.167ms, so 480px (one inch) takes 80ms.
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

}
