/*
 * Builds one search result row. The constructor registers the view as listener on its own
 * notifier. build then inflates the row layout into the view once and fires that notifier, which
 * looks up the image and text children and stores them in the inherited fields. Those fields are
 * not assigned here until onFinishInflate has run.
 */
package nl.melvizo.kvw.app.android.ui.view.user;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the search row layout and fills the view fields.
 */
public final class SearchUserView_ extends SearchUserView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchUserView_(Context context) {
        super(context);
        init_();
    }

    public static SearchUserView build(Context context) {
        SearchUserView_ instance = new SearchUserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation and binding to one run, even when onFinishInflate is called
        // both by build and again later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_user_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier only long enough to register, then restores the
        // previous one. This way the listener lands on onViewChangedNotifier_ and not on whichever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout gives that id the matching widget type.
        userProfile = ((ImageView) hasViews.findViewById(R.id.user_image));
        stateCheck = ((ImageView) hasViews.findViewById(R.id.state_check));
        userNickname = ((TextView) hasViews.findViewById(R.id.user_nickname));
        userMotto = ((TextView) hasViews.findViewById(R.id.user_motto));
    }

}
