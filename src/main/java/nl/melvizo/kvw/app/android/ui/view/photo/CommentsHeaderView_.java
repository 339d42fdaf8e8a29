/*
 * Gives CommentsHeaderView its title layout: the constructor registers the view with its own
 * notifier, and the first onFinishInflate inflates view_comments_header into it and notifies. No
 * views are looked up, so onViewChanged has nothing to do and the header shows whatever the layout
 * holds.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_comments_header and binds the views by id.
 */
public final class CommentsHeaderView_ extends CommentsHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the single inflate when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentsHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here.
     */
    public static CommentsHeaderView build(Context context) {
        CommentsHeaderView_ instance = new CommentsHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_comments_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap around the registration leaves the previously current notifier in place for
        // whoever set it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
