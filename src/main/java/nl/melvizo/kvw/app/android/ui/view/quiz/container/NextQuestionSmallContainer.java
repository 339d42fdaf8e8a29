/*
 * A container that slides left and fades in as the parallax grows. It reaches full opacity, and a
 * shift equal to its own width, at one third.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;

public class NextQuestionSmallContainer extends LinearLayout implements Parallaxable {

	public NextQuestionSmallContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void didUpdateParallax(float currentParallax, int scrollOffset) {
		// Triples the parallax and caps it at 1: 0.1 gives 0.3, and any value of a third or more
		// gives 1.
		float parallax = Math.min(currentParallax * 3, 1);
		setTranslationX(-(getWidth() * parallax));
		setAlpha(parallax);
	}
}
