package nl.melvizo.kvw.app.android.ui.view.aspect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import nl.melvizo.kvw.R;

/**
 * Works out a size with a fixed aspect ratio (width / height) for its host view, from the
 * attributes aspectRatioEnabled, aspectRatio and aspectDominant (width: the height follows the
 * width; height: the width follows the height).
 */
public class AspectRatioHelper {

    private static final int DOMINANT_WIDTH = 0;

    private final View host;
    private final boolean aspectRatioEnabled;
    private final float aspectRatio;
    private final int dominant;

    private int measuredWidth;
    private int measuredHeight;

    public AspectRatioHelper(View host, Context context, AttributeSet attrs) {
        this.host = host;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio);
        aspectRatioEnabled = typedArray.getBoolean(R.styleable.AspectRatio_aspectRatioEnabled, false);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatio_aspectRatio, 1f);
        dominant = typedArray.getInt(R.styleable.AspectRatio_aspectDominant, DOMINANT_WIDTH);
        typedArray.recycle();
    }

    /**
     * Call after the host has measured itself.
     */
    public void onMeasure() {
        measuredWidth = host.getMeasuredWidth();
        measuredHeight = host.getMeasuredHeight();
        if (aspectRatioEnabled && aspectRatio > 0) {
            if (dominant == DOMINANT_WIDTH) {
                measuredHeight = Math.round(measuredWidth / aspectRatio);
            } else {
                measuredWidth = Math.round(measuredHeight * aspectRatio);
            }
        }
    }

    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
