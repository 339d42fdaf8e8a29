/*
 * A singleton bean that gives access to the news connector and builds a loader over all stored
 * news items. Its fields are filled by the NewsManager_ subclass.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.news.NewsConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedQueryLoader;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class NewsManager {

    private static final String TAG = NewsManager.class.getSimpleName();

    @RootContext
    Context context;

    @Bean
    NewsConnector newsConnector;

    public NewsConnector getNewsConnector() {
        return newsConnector;
    }

    /**
     * Returns a new loader over the connector's all-items query, bound to the root context.
     */
    public OrmLitePreparedQueryLoader<NewsItem, Long> getNewsLoader() {
        return new OrmLitePreparedQueryLoader<>(context,
                newsConnector.getDao(), newsConnector.getAllQuery());
    }
}
