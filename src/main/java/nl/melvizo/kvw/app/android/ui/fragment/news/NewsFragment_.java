/*
 * Subclass of NewsFragment that fills its fields across the fragment lifecycle. onCreate injects
 * the loader and adapter using the activity. onCreateView keeps the root view in contentView_,
 * which findViewById searches until onDestroyView clears it. onViewCreated then fires
 * onViewChanged, which binds newsList and emptyView and runs the follow-up steps.
 */
package nl.melvizo.kvw.app.android.ui.fragment.news;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.news.NewsListAdapter_;
import nl.melvizo.kvw.app.database.loader.home.NewsLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_news, injects the loader and adapter beans, binds the views and then runs
 * the @AfterViews methods, the superclass's first.
 */
public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current only while init_ registers on it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_news is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is destroyed return null instead of searching a
        // dead view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsLoader = NewsLoader_.getInstance_(getActivity());
        newsAdapter = NewsListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings happen after super.onViewCreated, so the superclass's onViewCreated still sees
        // unbound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsList = ((RecyclerView) hasViews.findViewById(R.id.news_list));
        // Kept as a plain View, so any view type under list_empty works.
        emptyView = hasViews.findViewById(R.id.list_empty);
        setDrawerIconColor();
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {

        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
