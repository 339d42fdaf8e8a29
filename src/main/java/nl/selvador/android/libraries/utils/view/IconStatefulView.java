/*
 * Reads both icons from the view's XML attributes once, when the view is inflated, and falls back
 * to the app's default state icons for any attribute left unset; setState then only swaps between
 * the two drawables.
 */
package nl.selvador.android.libraries.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import nl.melvizo.kvw.R;

/**
 * Icon with two states, e.g. a correct or an incorrect answer. The icons come from the
 * attributes iconStateTrue and iconStateFalse.
 */
public class IconStatefulView extends ImageView {

    private final Drawable iconTrue;
    private final Drawable iconFalse;

    public IconStatefulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconStatefulView);
        Drawable on = typedArray.getDrawable(R.styleable.IconStatefulView_iconStateTrue);
        Drawable off = typedArray.getDrawable(R.styleable.IconStatefulView_iconStateFalse);
        // The drawables were already taken out of the array, which must not be used after
        // recycling.
        typedArray.recycle();
        // Each icon falls back on its own: setting only iconStateTrue in XML keeps the default
        // false icon.
        iconTrue = on != null ? on : ContextCompat.getDrawable(context, R.drawable.icon_state_true);
        iconFalse = off != null ? off : ContextCompat.getDrawable(context, R.drawable.icon_state_false);
    }

    public void setState(boolean state) {
        setImageDrawable(state ? iconTrue : iconFalse);
    }
}
