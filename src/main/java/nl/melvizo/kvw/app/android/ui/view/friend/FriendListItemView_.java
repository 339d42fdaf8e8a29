/*
 * Builds one friend row in code: build inflates view_friends_list_item into the row, and the
 * notifier then stores the avatar, nickname, motto, check-state and delete images in the parent's
 * fields. No click listeners are attached here.
 */
package nl.melvizo.kvw.app.android.ui.view.friend;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the friend row layout and fills the view fields.
 */
public final class FriendListItemView_ extends FriendListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call so a repeated onFinishInflate does not add the row layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates and binds before returning, so getDeleteView works straight after build.
     */
    public static FriendListItemView build(Context context) {
        FriendListItemView_ instance = new FriendListItemView_(context);
        // A row made with new is never finished by an inflater; without this call all five view
        // fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_friends_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes the own notifier current only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userProfile = ((ImageView) hasViews.findViewById(R.id.user_image));
        userNickname = ((TextView) hasViews.findViewById(R.id.user_nickname));
        userMotto = ((TextView) hasViews.findViewById(R.id.user_motto));
        // Each cast requires an ImageView under the id; any other view type would throw a
        // ClassCastException at bind time.
        stateCheck = ((ImageView) hasViews.findViewById(R.id.state_check));
        friendDelete = ((ImageView) hasViews.findViewById(R.id.friend_delete));
    }

}
