/*
 * A RelativeLayout with no behavior of its own; the @EViewGroup annotation has AndroidAnnotations
 * generate a subclass for it.
 */
package nl.melvizo.kvw.app.android.ui.view.photo.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup public class PhotoWallCameraContainer extends RelativeLayout {

	public PhotoWallCameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
