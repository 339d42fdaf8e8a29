/*
 * Wires the detail view's injected fields. Each constructor registers the view with its own change
 * notifier, and the first onFinishInflate fires it. onViewChanged then looks up every child by id,
 * hooks the source text click to openNewsSource and calls init. The build factories create an
 * instance and call onFinishInflate at once. The scroll view and header must already be children
 * by then, because init calls methods on them.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailView_
    extends NewsDetailView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate, such as one from the framework after a build factory, from
     * looking up views and running init again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsDetailView_(Context context) {
        super(context);
        init_();
    }

    public NewsDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewsDetailView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Lets callers tell whether the view lookup and init have already happened.
     */
    public boolean isAlreadyInflated_() {
        return alreadyInflated_;
    }

    /**
     * Exposes the notifier this view registered itself with in its constructor.
     */
    public OnViewChangedNotifier getOnViewChangedNotifier_() {
        return onViewChangedNotifier_;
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
        // Registration goes to the current static notifier. This view's own notifier is swapped in
        // and the earlier one put back, so outer registrations stay as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NewsDetailView build(Context context) {
        NewsDetailView_ instance = new NewsDetailView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static NewsDetailView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewsDetailView_ instance = new NewsDetailView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NewsDetailView build(Context context, AttributeSet attrs) {
        NewsDetailView_ instance = new NewsDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsCategory = ((TextView) hasViews.findViewById(R.id.news_category));
        containerImage = hasViews.findViewById(R.id.container_image);
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scroll_view));
        buttonShare = hasViews.findViewById(R.id.button_share);
        newsText = ((TextView) hasViews.findViewById(R.id.news_detail_text));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        newsTitle = ((TextView) hasViews.findViewById(R.id.news_detail_title));
        newsDetailImage = ((ImageView) hasViews.findViewById(R.id.news_detail_image));
        // Uses the same id as backgroundImage above, so both fields hold one view.
        bottomImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        newsSource = ((TextView) hasViews.findViewById(R.id.news_detail_source));
        header = hasViews.findViewById(R.id.container_header);
        // With no source view present, no click listener is set.
        if (newsSource!= null) {
            newsSource.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNewsSource();
                }
            });
        }

        // init runs last, because it uses scrollView, header and backgroundImage assigned above.
        init();
    }

}
