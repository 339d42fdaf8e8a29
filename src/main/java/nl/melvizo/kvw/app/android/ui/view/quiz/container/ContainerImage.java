/*
 * A RelativeLayout that moves upward by the parallax value times the full scroll height set on it.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;

public class ContainerImage extends RelativeLayout implements Parallaxable {

	public void setScrollHeight(int scrollHeight) {
		this.scrollHeight = scrollHeight;
	}

	private int scrollHeight;

	public ContainerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void didUpdateParallax(float currentParallax, int scrollOffset) {
		// The result is negated so the view moves up: parallax 0.5 with scrollHeight 300 shifts it
		// 150 pixels up. Until setScrollHeight is called, the height is 0 and the view does not
		// move.
		float translationY = (currentParallax * scrollHeight);
		setTranslationY(-translationY);
	}
}
