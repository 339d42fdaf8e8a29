/*
 * Gives CommentHeaderView its layout and its label. The constructor registers the view with its
 * own notifier, and the first onFinishInflate, called by build, inflates view_comment_header into
 * the view and then notifies, so onViewChanged can find the label among the new children. Until
 * that has happened, bind on the base class has no label to set.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_comment_header and binds the views by id.
 */
public final class CommentHeaderView_ extends CommentHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating again, which would add a duplicate set of
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here.
     */
    public static CommentHeaderView build(Context context) {
        CommentHeaderView_ instance = new CommentHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_comment_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier; the swap back leaves the notifier that
        // was current before in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = ((TextView) hasViews.findViewById(R.id.comment_group_label));
    }

}
