/*
 * Subclass of ParticipantView that inflates view_participant_item into itself and then binds each
 * annotated field by id. The construction steps run in a fixed order. The constructor registers
 * this object with its own change notifier. Inflating then fires that notifier, which binds the
 * fields and calls init. Use build, so that inflation happens before bind is called.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParticipantView_
    extends ParticipantView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    public ParticipantView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view and inflates it at once, so the returned row already has its fields bound
     * and its colours set.
     */
    public static ParticipantView build(Context context) {
        ParticipantView_ instance = new ParticipantView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_participant_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current just while registering, then restores the previous
     * one, so this view listens only to its own notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs once after inflation. It looks up every child by id and then calls init, which needs
     * those fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        userMotto = ((TextView) hasViews.findViewById(R.id.user_motto));
        containerRow = ((FrameLayout) hasViews.findViewById(R.id.container_row));
        challengeRank = ((TextView) hasViews.findViewById(R.id.challenge_rank));
        participantScore = ((TextView) hasViews.findViewById(R.id.participant_score));
        userProfile = ((ImageView) hasViews.findViewById(R.id.user_image));
        resultMedal = ((ImageView) hasViews.findViewById(R.id.challenge_medal));
        userNickname = ((TextView) hasViews.findViewById(R.id.user_nickname));
        init();
    }

}
