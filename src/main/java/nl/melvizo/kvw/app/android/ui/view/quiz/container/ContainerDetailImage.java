/*
 * An ImageView that moves downward as the parallax grows, by a third of the scroll height set on
 * it.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;

public class ContainerDetailImage extends ImageView implements Parallaxable {

	public void setScrollHeight(int scrollHeight) {
		this.scrollHeight = scrollHeight;
	}

	private int scrollHeight;

	public ContainerDetailImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void didUpdateParallax(float currentParallax, int scrollOffset) {
		// For example, a scrollHeight of 300 with parallax 0.5 gives a downward shift of 50
		// pixels.
		float translationY = (currentParallax * scrollHeight) / 3;
		setTranslationY(translationY);
	}
}
