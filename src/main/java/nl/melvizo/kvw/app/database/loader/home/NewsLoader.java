/*
 * Passes the LoaderManager the loader from NewsManager.getNewsLoader, so each finished load
 * delivers the list of news items to the listener.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.util.List;

import nl.melvizo.kvw.app.android.manager.NewsManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NewsLoader extends BaseLoader<List<NewsItem>> {

    @Bean
    NewsManager newsManager;

    @Override
    public Loader<List<NewsItem>> onCreateLoader(int id, Bundle args) {
        // newsManager must be set before this runs, as NewsLoader_ does.
        return newsManager.getNewsLoader();
    }
}
