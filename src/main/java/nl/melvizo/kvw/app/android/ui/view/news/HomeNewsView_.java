/*
 * Wires the injected fields of the preview view. Each constructor registers the view with its own
 * change notifier, and the first onFinishInflate call fires it. onViewChanged then looks up the
 * title, category and image views by id and hooks the container click to openNewsDetail. The build
 * factories create an instance and call onFinishInflate at once, so the child views must exist by
 * then or the fields end up null.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeNewsView_
    extends HomeNewsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the lookup run once, even when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeNewsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomeNewsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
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
        // Registration goes to whichever static notifier is current. This view's own notifier is
        // swapped in briefly and the previous one put back, so outer registrations stay as they
        // were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HomeNewsView build(Context context, AttributeSet attrs) {
        HomeNewsView_ instance = new HomeNewsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HomeNewsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HomeNewsView_ instance = new HomeNewsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsTitle = ((TextView) hasViews.findViewById(R.id.news_detail_title));
        newsCategory = ((TextView) hasViews.findViewById(R.id.news_category));
        newsImage = ((ImageView) hasViews.findViewById(R.id.news_detail_image));
        View view_container = hasViews.findViewById(R.id.container);
        // If no container child has this id, the click is simply not wired.
        if (view_container!= null) {
            view_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNewsDetail();
                }
            });
        }
    }
}
