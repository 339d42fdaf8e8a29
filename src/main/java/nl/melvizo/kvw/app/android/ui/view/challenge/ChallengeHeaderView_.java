/*
 * Builds the challenge header in code. The constructor registers the view with its own notifier;
 * build then inflates view_challenge_header as children, and the notifier fills the list, header
 * and empty-view fields of the parent class. Callers need build, since the plain constructor
 * leaves those fields unset.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.view.ViewGroup;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_challenge_header into the header and binds the invite list and the empty views.
 */
public final class ChallengeHeaderView_ extends ChallengeHeaderView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call so a repeated onFinishInflate does not add the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The header is built in code, so onFinishInflate is called here to inflate and bind it.
     */
    public static ChallengeHeaderView build(Context context) {
        ChallengeHeaderView_ instance = new ChallengeHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_challenge_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so the parent's onFinishInflate already sees the filled fields.
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is made current just for the registration and the previous one is put
        // back, so this view listens only to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast requires a ViewGroup under this id; if no view has the id, the field stays
        // null.
        challengesList = ((ViewGroup) hasViews.findViewById(R.id.challenges_list_open));
        containerHeader = hasViews.findViewById(R.id.container_header);
        emptyView = hasViews.findViewById(R.id.challenge_invites_empty);
        challengeEmptyView = hasViews.findViewById(R.id.challenge_empty);
    }

}
