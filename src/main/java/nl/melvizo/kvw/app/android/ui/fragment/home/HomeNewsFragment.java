/*
 * Rotates news titles in a single view. A loader from NewsManager supplies the items. The first
 * title is shown at once, then every 10 seconds the next title replaces it with a fade out
 * followed by a fade in. The position, the isRunning flag and the fade objects are shared between
 * the load callback, the timed rotation and the click handler. isRunning keeps repeated loads from
 * starting more than one rotation. Tapping the view opens the detail screen for the item at the
 * current position.
 */
package nl.melvizo.kvw.app.android.ui.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.manager.NewsManager;
import nl.melvizo.kvw.app.android.ui.activity.news.NewsDetailActivity_;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home_news)
public class HomeNewsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<NewsItem>>, View.OnClickListener
{
    @Bean
    NewsManager newsManager;

    @ViewById(R.id.news_detail_title)
    TextView newsTitle;

    private FadeListener fadeListener;
    private AnimatorSet fadeAnimation;
    /**
     * The index in newsItems of the item last bound. The click handler reads it.
     */
    private int currentPosition;
    /**
     * True while a rotation call is scheduled. It is cleared when a scheduled run finds no view or
     * no items.
     */
    private boolean isRunning;

    List<NewsItem> newsItems;

    @AfterViews
    public void init()
    {
        // The whole fragment view acts as the tap target, not just the title.
        getView().setOnClickListener(this);

        AutofitHelper.create(newsTitle);

        // The fades are built only once, even if the view is recreated. Fade out takes 500 ms and
        // fade in takes 1000 ms, so each change takes 1.5 s.
        if (fadeAnimation == null) {
            fadeAnimation = new AnimatorSet();
            fadeAnimation.setInterpolator(new LinearInterpolator());
            fadeListener = new FadeListener();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(newsTitle, View.ALPHA, 1f, 0f).setDuration(500);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(newsTitle, View.ALPHA, 0f, 1f).setDuration(1000);
            // The listener sits on the fade-in only, so the new text is set while the title is at
            // alpha 0.
            fadeIn.addListener(fadeListener);
            fadeAnimation.play(fadeOut).before(fadeIn);
        }
        // A recreated view has a new title view, so the fades are pointed at it.
        fadeAnimation.setTarget(newsTitle);

        getLoaderManager().initLoader(LoaderCodes.NEWS_LOADER, null, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public Loader<List<NewsItem>> onCreateLoader(int id, Bundle args)
    {
        return newsManager.getNewsLoader();
    }

    /**
     * Each load restarts at position 0 and shows the first title immediately. A rotation is
     * scheduled only when none is pending, so repeated loads don't run several in parallel.
     */
    @Override
    public void onLoadFinished(Loader<List<NewsItem>> loader, List<NewsItem> data)
    {
        newsItems = data;
        currentPosition = 0;
        displayFirstNewsItem();

        if (!isRunning) {
            isRunning = true;
            displayNextNewsItem();
        }
    }

    private void displayFirstNewsItem()
    {
        // A null or empty list leaves the current title unchanged.
        if(newsItems != null && !newsItems.isEmpty()) {
            NewsItem newsItem = newsItems.get(0);
            newsTitle.setText(newsItem.getTitle());
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NewsItem>> loader)
    {

    }

    /**
     * Runs on the main thread 10 s after each call and reschedules itself while the view is there
     * and items are loaded; otherwise the chain ends and the next load starts it again. With 3
     * items the position goes 1, 2, 0, 1…
     */
    @UiThread(delay = 10000)
    public void displayNextNewsItem()
    {
        if(getView() != null && newsItems != null && !newsItems.isEmpty()) {
            currentPosition++;
            if (currentPosition == newsItems.size()) {
                currentPosition = 0;
            }
            bindNewsItem(newsItems.get(currentPosition));
            displayNextNewsItem();
        } else {
            isRunning = false;
        }
    }

    private void bindNewsItem(NewsItem newsItem)
    {
        // The text is not set here. FadeListener sets it when the fade-in starts.
        fadeListener.setNewsItem(newsItem);
        fadeAnimation.start();
    }

    @Override
    public void onClick(View v)
    {
        if (newsItems != null && !newsItems.isEmpty()) {
            // currentPosition has already advanced when the fade starts, so during the 500 ms
            // fade-out a tap opens the incoming item while the old title is still visible.
            NewsItem newsItem = newsItems.get(currentPosition);
            NewsDetailActivity_.intent(getActivity()).newsItem(newsItem).start();
        }
    }

    /**
     * Holds the next item to show and writes its title at the start of the animation it listens
     * to.
     */
    private class FadeListener implements Animator.AnimatorListener
    {
        NewsItem newsItem;

        public void setNewsItem(NewsItem newsItem)
        {
            this.newsItem = newsItem;
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            newsTitle.setText(newsItem.getTitle());
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {

        }

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    }
}
