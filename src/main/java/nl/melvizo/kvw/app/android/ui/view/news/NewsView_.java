/*
 * Builds a news row: the constructor registers this view with its own view-changed notifier, and
 * the first onFinishInflate inflates view_news_item into the view and then notifies, which calls
 * this view's onViewChanged. There the title, category, image and background views are looked up
 * and a click on the container is wired to openNewsDetail. The inflate has to come before the
 * notification, because the lookups can only find children that are already added.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the news row layout, fills the view fields and attaches the click on
 * the row container.
 */
public final class NewsView_ extends NewsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inflate and the lookups to the first onFinishInflate call; later calls only run
     * the super call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here;
     * otherwise the layout would never load.
     */
    public static NewsView build(Context context) {
        NewsView_ instance = new NewsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_news_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register the view with it, then
        // puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsTitle = ((TextView) hasViews.findViewById(R.id.news_detail_title));
        newsCategory = ((TextView) hasViews.findViewById(R.id.news_category));
        newsImage = ((ImageView) hasViews.findViewById(R.id.news_detail_image));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        View view_container = hasViews.findViewById(R.id.container);
        // The click is only wired when the inflated layout has a view with this id; without one
        // the row takes no click.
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
