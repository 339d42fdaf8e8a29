/*
 * Shows news items in a vertical list filled from a database loader. Once the views are injected,
 * init connects the adapter to the RecyclerView and registers this fragment as the loader's
 * listener before starting the loader. Each result then arrives in onResult, which replaces the
 * adapter's contents and toggles the empty view.
 */
package nl.melvizo.kvw.app.android.ui.fragment.news;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.ui.adapter.news.NewsListAdapter;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.home.NewsLoader;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends BaseFragment implements DatabaseResultListener<List<NewsItem>> {

  @ViewById(R.id.news_list)
  RecyclerView newsList;

  @ViewById(R.id.list_empty)
  View emptyView;

  @Bean
  NewsLoader newsLoader;

  @Bean
  NewsListAdapter newsAdapter;

  @AfterViews
  public void init() {
    newsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    newsList.setAdapter(newsAdapter);
    newsList.setItemAnimator(new DefaultItemAnimator());
    // The list is told that its size does not depend on the adapter contents, so changes to the
    // items do not force the RecyclerView to be measured again.
    newsList.setHasFixedSize(true);

    newsLoader.setLoaderId(LoaderCodes.NEWS_LOADER);
    // The listener has to be set before initLoader, because a loader that already holds data can
    // deliver it at once, and onResult is the only place the list gets filled.
    newsLoader.setListener(this);
    getLoaderManager().initLoader(LoaderCodes.NEWS_LOADER, null, newsLoader);
  }

  @Override
  public void onResult(List<NewsItem> result) {
    // Clearing first means each result replaces the shown items instead of being appended to them.
    newsAdapter.clear();
    newsAdapter.addAll(result);
    emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
  }
}
