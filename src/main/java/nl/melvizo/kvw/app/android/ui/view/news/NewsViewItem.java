package nl.melvizo.kvw.app.android.ui.view.news;

import nl.melvizo.kvw.app.database.model.news.NewsItem;

/**
 * To be implemented by all my newsviews
 */
public interface NewsViewItem {
    /**
     * Implementations read the item's fields directly, so callers must pass a non-null item.
     */
    public void bind(NewsItem newsItem);
}
