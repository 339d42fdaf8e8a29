/*
 * Pager adapter for home news cards that keeps its own list of news items. Each page inflates
 * view_home_news, binds the item at that position and adds the view to the container. The view
 * itself is returned as the page key, which isViewFromObject compares by identity and destroyItem
 * removes.
 */
package nl.melvizo.kvw.app.android.ui.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.news.HomeNewsView;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

/**
 * Pages of news cards on the home screen, one HomeNewsView per news item.
 */
public class NewsAdapter extends PagerAdapter {

    /**
     * Index matches the pager position used in instantiateItem.
     */
    private final List<NewsItem> items = new ArrayList<>();

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end; null adds nothing.
     */
    public void addAll(List<NewsItem> newsItems) {

        if (newsItems != null) {

            items.addAll(newsItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false so the view can be bound first and then added
        // explicitly below; the cast requires the layout's root to be a HomeNewsView.
        HomeNewsView view = (HomeNewsView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_home_news, container, false);
        view.bind(items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The object returned by instantiateItem is the page view itself, so identity is the whole
        // check.
        return view == object;
    }

    /**
     * Pages are rebuilt after every change.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }
}
