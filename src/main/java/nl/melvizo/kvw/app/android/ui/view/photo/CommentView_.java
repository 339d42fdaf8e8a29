/*
 * Sets up CommentView: the constructor registers the view with its own notifier, the first
 * onFinishInflate inflates view_comment into the view and notifies, and onViewChanged looks up the
 * nickname and comment text views among the new children. Later onFinishInflate calls skip both
 * steps and only run the super call, so bind can be used as soon as build returns.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_comment and binds the views by id.
 */
public final class CommentView_ extends CommentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added once; a second inflate would add a
     * second copy of the children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here.
     */
    public static CommentView build(Context context) {
        CommentView_ instance = new CommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nickname = ((TextView) hasViews.findViewById(R.id.user_nickname));
        comment = ((TextView) hasViews.findViewById(R.id.photo_comment));
    }

}
