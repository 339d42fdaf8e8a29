/*
 * An ImageView that measures as usual and then, if its AspectRatioHelper reports the aspect ratio
 * as enabled, replaces the measured size with the helper's width and height.
 */
package nl.melvizo.kvw.app.android.ui.view.aspect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImageView extends ImageView {

    public final AspectRatioHelper aspectRatioHelper;

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.aspectRatioHelper = new AspectRatioHelper(this, context, attrs);
    }

    /**
     * The default measure runs before the helper's onMeasure. When the ratio is disabled, the
     * default size stands.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        aspectRatioHelper.onMeasure();
        if (aspectRatioHelper.getAspectRatioEnabled()) {
            setMeasuredDimension(aspectRatioHelper.getMeasuredWidth(), aspectRatioHelper.getMeasuredHeight());
        }
    }
}
