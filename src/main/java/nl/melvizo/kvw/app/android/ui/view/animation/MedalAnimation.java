/*
 * Swings a medal view in a repeating loop. After a 1 s delay it rotates 30° one way, then 30° the
 * other way, then 15°, pauses 5 s and starts over. Each rotation plays forward and then in
 * reverse. The end listener of each animation starts the next one, so the whole chain lives in the
 * listeners that startAnimations creates.
 */
package nl.melvizo.kvw.app.android.ui.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class MedalAnimation {

    private View medal;

    public MedalAnimation(View medal) {
        this.medal = medal;
    }

    public void startAnimations() {
        // The pivot sits at half the width and a quarter of the height, so the medal swings around
        // a point near its top.
        final RotateAnimation swingForth = new RotateAnimation(0f, 30f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.25f);
        final RotateAnimation swingBack = new RotateAnimation(0f, -30f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.25f);

        final RotateAnimation swingForthAgain = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.25f);

        // Repeat count 1 with REVERSE plays 0° to 30° and back again. At 1000 ms per pass, each
        // step lasts 2 s.
        swingForth.setRepeatCount(1);
        swingForth.setRepeatMode(Animation.REVERSE);
        swingForth.setDuration(1000);

        swingForthAgain.setRepeatCount(1);
        swingForthAgain.setRepeatMode(Animation.REVERSE);
        swingForthAgain.setDuration(1000);

        swingBack.setRepeatCount(1);
        swingBack.setRepeatMode(Animation.REVERSE);
        swingBack.setDuration(1000);

        swingBack.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            // onAnimationEnd fires only after the reversed repeat, so the next swing starts with
            // the medal back at 0°.
            @Override public void onAnimationEnd(Animation animation) {
                medal.startAnimation(swingForthAgain);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        swingForth.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                medal.startAnimation(swingBack);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        swingForthAgain.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                // The 5 s pause leads back to swingForth, which closes the loop.
                medal.postDelayed(new Runnable() {
                    @Override public void run() {
                        medal.startAnimation(swingForth);
                    }
                }, 5000);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        // The first swing starts 1 s after the call.
        medal.postDelayed(new Runnable() {
            @Override public void run() {
                medal.startAnimation(swingForth);
            }
        }, 1000);
    }
}
