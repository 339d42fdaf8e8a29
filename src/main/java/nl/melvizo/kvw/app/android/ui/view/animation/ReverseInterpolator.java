package nl.melvizo.kvw.app.android.ui.view.animation;

import android.view.animation.Interpolator;

/**
 * Runs an interpolator backwards, so an animation plays from its end to its start.
 */
public class ReverseInterpolator implements Interpolator {

    private final Interpolator interpolator;

    public ReverseInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public float getInterpolation(float input) {
        return 1f - interpolator.getInterpolation(input);
    }
}
