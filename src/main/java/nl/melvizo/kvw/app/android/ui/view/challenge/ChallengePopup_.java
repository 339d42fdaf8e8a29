/*
 * Root of the single-challenge popup: the inflater or build triggers onFinishInflate, which once
 * only makes this view bind the invitation message and popup container and wire close, accept and
 * decline, after which the parent's init runs. Accept goes to acceptChallenge and decline to
 * rejectChallenge.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The popup has no layout of its own: it is the root of popup_challenge, so the inflater calls
 * onFinishInflate once the children exist, and the views and buttons are bound then. The decline
 * button is the id the code names by number (2131492904, challenge_popup_decline).
 */
public final class ChallengePopup_ extends ChallengePopup
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first call so a repeated onFinishInflate does not attach the listeners again or
     * run init twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengePopup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers with the own notifier right after the parent constructor, before any
        // onFinishInflate can start the binding.
        init_();
    }

    public static ChallengePopup build(Context context, AttributeSet attrs) {
        ChallengePopup_ instance = new ChallengePopup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Nothing is inflated here, so the lookups only find children the inflater has already
            // added; calling this before they exist binds nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped only around the registration, so notifiers of other
        // views are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        challengeMsg = ((TextView) hasViews.findViewById(R.id.challenge_invitation_msg));
        popup = ((ViewGroup) hasViews.findViewById(R.id.popup));
        {
            View view = hasViews.findViewById(R.id.btn_close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengePopup_.this.close();
                    }
                });
            }
        }
        {
            // Each button is looked up in its own block, so a missing id only skips that listener
            // while the others still attach.
            View view = hasViews.findViewById(R.id.challenge_accept);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengePopup_.this.acceptChallenge();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.challenge_popup_decline);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengePopup_.this.rejectChallenge();
                    }
                });
            }
        }
        // Runs after every field and click listener is set, so init can use them.
        init();
    }

}
