/*
 * Builds one challenge invite row in code: build inflates view_challenge_invite into the row, then
 * the notifier calls onViewChanged, which stores the two texts and the two buttons in the parent's
 * fields and routes their clicks to accept and decline. The buttons are kept as plain views, so
 * any view type can serve there.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_challenge_invite into the row, binds its texts and wires the accept and decline
 * buttons.
 */
public final class ChallengeInviteView_ extends ChallengeInviteView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call so a repeated onFinishInflate neither inflates the layout again nor
     * attaches the click listeners twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeInviteView_(Context context) {
        super(context);
        // Runs after super returns, when the notifier field is set, so the registration is in
        // place before build triggers binding.
        init_();
    }

    /**
     * Rows are built in code, so onFinishInflate is called here; bind works only after this.
     */
    public static ChallengeInviteView build(Context context) {
        ChallengeInviteView_ instance = new ChallengeInviteView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_challenge_invite, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration adds this view to whichever notifier is current, so the own one is made
        // current first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        participantCount = ((TextView) hasViews.findViewById(R.id.challenge_participant_count));
        challengeTitle = ((TextView) hasViews.findViewById(R.id.challenge_title));
        acceptBtn = hasViews.findViewById(R.id.challenge_accept);
        declineBtn = hasViews.findViewById(R.id.challenge_decline);
        // The null checks let a layout lacking either button still bind; that action then simply
        // has no trigger.
        if (acceptBtn != null) {
            acceptBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChallengeInviteView_.this.accept();
                }
            });
        }
        if (declineBtn != null) {
            declineBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChallengeInviteView_.this.decline();
                }
            });
        }
    }

}
