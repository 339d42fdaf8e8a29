/*
 * Subclass of ButtonBordered that inflates view_button_bordered into itself and binds the title
 * and both icons by id. The constructors first read the attributes in the parent and then register
 * this object with its own change notifier. Inflation fires the notifier, which binds the children
 * and calls init, so the stored title and direction are applied only once the views exist.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonBordered_
    extends ButtonBordered
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public ButtonBordered_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ButtonBordered_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Builds and inflates in one step, for creating the button in code rather than from XML.
     */
    public static ButtonBordered build(Context context, AttributeSet attrs, int defStyleAttr) {
        ButtonBordered_ instance = new ButtonBordered_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button_bordered, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Sets this instance's notifier as current only while registering, then puts the previous one
     * back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ButtonBordered build(Context context, AttributeSet attrs) {
        ButtonBordered_ instance = new ButtonBordered_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Looks up the three children and then calls init, which reads them. init must run after this
     * binding.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        iconRight = hasViews.findViewById(R.id.icon_right);
        buttonTitle = ((TextView) hasViews.findViewById(R.id.button_title));
        iconLeft = hasViews.findViewById(R.id.icon_left);
        init();
    }

}
