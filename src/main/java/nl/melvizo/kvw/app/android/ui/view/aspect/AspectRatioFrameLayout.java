/*
 * A FrameLayout that measures itself and its children as usual. If its AspectRatioHelper has the
 * ratio enabled, it replaces its own measured size with the helper's values. Both constructors
 * build the helper from the same attributes.
 */
package nl.melvizo.kvw.app.android.ui.view.aspect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    private final AspectRatioHelper aspectRatioHelper;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.aspectRatioHelper = new AspectRatioHelper(this, context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.aspectRatioHelper = new AspectRatioHelper(this, context, attrs);
    }

    /**
     * setMeasuredDimension changes only this layout's own size. Children keep the sizes the
     * framework measure pass gave them before the helper ran.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        aspectRatioHelper.onMeasure();

        if (aspectRatioHelper.getAspectRatioEnabled()) {
            setMeasuredDimension(aspectRatioHelper.getMeasuredWidth(), aspectRatioHelper.getMeasuredHeight());
        }
    }
}
