/*
 * A container that, as the parallax grows, fades out, rises and grows in size. onLayout records a
 * base size once, and didUpdateParallax scales from that base on each call.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;

public class NextQuestionLargeContainer extends LinearLayout implements Parallaxable {
	private boolean initialized;
	private int initialWidth;
	private int initialHeight;

	public NextQuestionLargeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The size is captured once, from the first changed layout with a nonzero height. Because
		// of this, the resizes that didUpdateParallax asks for do not replace the base size.
		if (!initialized && initialWidth != b && changed && (b - t) != 0) {
			initialized = true;
			initialHeight = b - t;
			initialWidth = r - l;
		}

	}

	@Override
	public void didUpdateParallax(float currentParallax, int scrollOffset) {
		// Alpha goes from 1 at parallax 0 down to 0 at one third; for example, parallax 0.1 gives
		// 0.7.
		setAlpha(1 - 3 * currentParallax);
		// Moves the view up by half its current height times the parallax.
		setTranslationY(-(((float) getHeight() / 2) * currentParallax));
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Scales the size by one plus half the parallax: at 0.2, a base height of 400 becomes 440.
		layoutParams.height = (int) (initialHeight * (1 + (currentParallax / 2)));
		layoutParams.width = (int) (initialWidth * (1 + (currentParallax / 2)));
		setLayoutParams(layoutParams);

		// hidden once the parallax passes a third, where the alpha reaches zero
		setVisibility(currentParallax > 0.33333334F ? View.INVISIBLE : View.VISIBLE);
	}
}
