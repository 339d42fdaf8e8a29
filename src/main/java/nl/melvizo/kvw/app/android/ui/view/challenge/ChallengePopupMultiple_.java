/*
 * Root view of the multiple-challenges popup: it inflates nothing itself, so binding runs once the
 * inflater or build calls onFinishInflate. onViewChanged then stores the popup container, wires
 * the close and open-challenges buttons and finally calls the parent's init.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Root of popup_challenge_multiple. Without a layout of its own, the views and buttons are bound
 * when the inflater finishes the popup's children.
 */
public final class ChallengePopupMultiple_ extends ChallengePopupMultiple
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the binding, the listeners and the call to init to one run even if onFinishInflate is
     * called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengePopupMultiple_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ChallengePopupMultiple build(Context context, AttributeSet attrs) {
        ChallengePopupMultiple_ instance = new ChallengePopupMultiple_(context, attrs);
        // Here no inflater is involved, so the lookups in onViewChanged see only the views the new
        // instance holds at this moment.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same swap, register and restore order as in the other views, so only this view's
        // notifier gets the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if no view has this id; init then runs with a null popup.
        popup = ((ViewGroup) hasViews.findViewById(R.id.popup));
        {
            View view = hasViews.findViewById(R.id.btn_close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengePopupMultiple_.this.close();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_open_challenges);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengePopupMultiple_.this.openChallenges();
                    }
                });
            }
        }
        // Called last so init runs with popup set and both buttons already wired.
        init();
    }

}
