/*
 * Wraps HomeQuizAnswerButton with the view-changed setup: the constructor registers the view with
 * its own notifier, and onFinishInflate notifies it once and then calls the superclass's
 * onFinishInflate.
 */
package nl.melvizo.kvw.app.android.ui.view.quiz;

import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Answer button of the home quiz card. It has no layout and no bound views, so build only runs
 * the (empty) view-changed step.
 */
public final class HomeQuizAnswerButton_ extends HomeQuizAnswerButton
        implements HasViews, OnViewChangedListener
{

    /**
     * Limits the notification to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeQuizAnswerButton_(Context context) {
        super(context);
        init_();
    }

    public static HomeQuizAnswerButton build(Context context) {
        HomeQuizAnswerButton_ instance = new HomeQuizAnswerButton_(context);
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
        // Registration goes to this view's own notifier; the swap back leaves the notifier that
        // was current before untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
