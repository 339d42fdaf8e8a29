/*
 * Displays a single news item passed in as an intent extra and lets the user share its link. The
 * item is bound to the detail view as soon as the layout is inflated, and the share button is
 * wired once the views are ready.
 */
package nl.melvizo.kvw.app.android.ui.activity.news;

import android.view.View;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.view.news.NewsDetailView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ShareUtil;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    NewsDetailView newsDetailView;

    @Extra
    NewsItem newsItem;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        newsDetailView = (NewsDetailView)findViewById(R.id.container);
        newsDetailView.bind(newsItem);
    }

    @AfterViews
    public void init() {
        newsDetailView.getButtonShare().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("nieuws.nieuwsbericht.page");
    }

    @Override
    public void onClick(View v) {
        // Only the share button is registered with this listener, so any other view is ignored.
        if(v == newsDetailView.getButtonShare()) {
            shareNews();
        }
    }

    private void shareNews() {
        // Shares the item's share URL as text, with a localized title.
        ShareUtil.shareText(this, getString(R.string.share_news_title), newsItem.getShareUrl());
    }
}
