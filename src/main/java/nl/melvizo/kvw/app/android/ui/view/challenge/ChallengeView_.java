/*
 * A subclass of ChallengeView that inflates view_challenge_item into itself and assigns the
 * annotated view fields by id. The constructor registers the instance with its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates the layout once and
 * notifies that notifier, and its onViewChanged callback fills the fields. Instances should be
 * created through build so the fields are set before bind is called.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeView_ extends ChallengeView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The framework does not call onFinishInflate for a view created in code, so build calls it to
     * inflate the layout and look up the fields.
     */
    public static ChallengeView build(Context context) {
        ChallengeView_ instance = new ChallengeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated and the fields are assigned only once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_challenge_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier, registers, and then restores the previous notifier,
        // so the registration lands only on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        participantsCount = ((TextView) hasViews.findViewById(R.id.challenge_participant_count));
        challengeTime = ((TextView) hasViews.findViewById(R.id.challenge_time));
        challengeTitle = ((TextView) hasViews.findViewById(R.id.challenge_title));
        resultMedal = ((ImageView) hasViews.findViewById(R.id.challenge_medal));
        challengeOwner = ((TextView) hasViews.findViewById(R.id.challenge_owner));
        challengeRank = ((TextView) hasViews.findViewById(R.id.challenge_rank));
    }

}
