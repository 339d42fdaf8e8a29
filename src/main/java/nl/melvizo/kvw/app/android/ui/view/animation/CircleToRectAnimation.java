/*
 * Animates a view from its current size toward optional target dimensions, and on every frame
 * repaints its background with a shape from ViewUtil.getRoundRectShape. The first argument to that
 * call shrinks from the starting width to zero. The starting size is read from the view on the
 * first frame. The animation registers itself as its own listener, whose callbacks are empty.
 */
package nl.melvizo.kvw.app.android.ui.view.animation;

import android.annotation.SuppressLint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.app.android.utility.ViewUtil;

public class CircleToRectAnimation extends Animation implements Animation.AnimationListener {

    private final int backgroundColor;
    private final View view;

    private LinearLayout.LayoutParams layoutParams;

    /**
     * Set on the first frame and never cleared, so a reused instance keeps the size it measured
     * when it first ran.
     */
    private boolean areDimensionsInitialized;

    private int initialWidth;
    private int initialHeight;

    private int targetWidth;
    private int targetHeight;

    private boolean reverse;

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    public CircleToRectAnimation(View view, int backgroundColor) {
        this.backgroundColor = backgroundColor;

        this.view = view;
        // The cast requires the view to already carry LinearLayout.LayoutParams; otherwise the
        // constructor throws ClassCastException. This one object is changed and reapplied on each
        // frame.
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        setAnimationListener(this);
    }

    /**
     * Returns true because applyTransformation resizes the view through its layout params on each
     * frame.
     */
    @Override public boolean willChangeBounds() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // The size is read on the first frame rather than in the constructor, because before
        // layout the view can report a size of 0.
        if (!areDimensionsInitialized) {
            initialWidth = view.getWidth();
            initialHeight = view.getHeight();

            areDimensionsInitialized = true;
        }

        // Shrinks linearly. With initialWidth 200, t = 0 gives 200, t = 0.5 gives 100 and t = 1
        // gives 0.
        float value = initialWidth * (1 - interpolatedTime);

        ShapeDrawable shapeDrawable = ViewUtil.getRoundRectShape(value, backgroundColor);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable
        // instead. This is why the NewApi lint check is suppressed.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            view.setBackground(shapeDrawable);
        }
        else {
            view.setBackgroundDrawable(shapeDrawable);
        }

        // Both targets must be positive; at their default of 0 only the background changes.
        // Example: initial 100x50, target 300x150 and t = 0.5 give 200x100.
        if (targetWidth > 0 && targetHeight > 0) {
            layoutParams.width = (int) (initialWidth + ((targetWidth - initialWidth) * interpolatedTime));
            layoutParams.height = (int) (initialHeight + ((targetHeight - initialHeight) * interpolatedTime));

            view.setLayoutParams(layoutParams);
            view.setTranslationY(interpolatedTime);
        }
    }

    @Override public void onAnimationStart(Animation animation) {
    }

    @Override public void onAnimationEnd(Animation animation) {
    }

    @Override public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Must be called before the animation starts for the resize to take effect.
     */
    public void setTargetDimensions(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }
}
