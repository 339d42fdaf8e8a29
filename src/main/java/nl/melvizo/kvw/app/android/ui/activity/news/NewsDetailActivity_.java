/*
 * Prepares the news detail screen on top of NewsDetailActivity. onCreate installs this instance's
 * notifier, reads the newsItem extra, runs the base onCreate and sets activity_news_detail.
 * Setting any content view fires onViewChanged, which binds no views here and only calls init().
 * The IntentBuilder_ puts a NewsItem into the launching intent under NEWS_ITEM_EXTRA and chooses
 * whether a fragment, an activity or a plain context starts the screen.
 */
package nl.melvizo.kvw.app.android.ui.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import java.io.Serializable;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the newsItem extra before the layout is set, because NewsDetailActivity binds it in
 * its own setContentView.
 */
public final class NewsDetailActivity_
    extends NewsDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by the builder's newsItem() and by injectExtras_. Both sides must use it for the
     * item to arrive.
     */
    public final static String NEWS_ITEM_EXTRA = "newsItem";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Between this swap and its reversal, registrations from init_ and the base onCreate go to
        // this activity's notifier. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_news_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so newsItem is already set during the base onCreate and the
        // setContentView that follows it.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change triggers onViewChanged, so init() runs once per setContentView
        // call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsDetailActivity_.IntentBuilder_ intent(Context context) {
        return new NewsDetailActivity_.IntentBuilder_(context);
    }

    public static NewsDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewsDetailActivity_.IntentBuilder_(fragment);
    }

    public static NewsDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NewsDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only init() runs here, and any view lookup is left to the base class.
        init();
    }

    private void injectExtras_() {
        // With no extras or no key, newsItem stays unchanged. A stored Serializable of another
        // type fails the cast with a ClassCastException.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NEWS_ITEM_EXTRA)) {
                newsItem = ((NewsItem) extras_.getSerializable(NEWS_ITEM_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the swap keeps newsItem in line with the newest intent that carries the
        // key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first and never receives lastOptions. A plain
            // non-Activity context at the end starts without a request code, so no result is
            // delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public NewsDetailActivity_.IntentBuilder_ newsItem(NewsItem newsItem) {
            // The cast selects the Serializable overload of extra, which matches the
            // getSerializable call in injectExtras_. The builder is returned for chaining.
            return super.extra(NEWS_ITEM_EXTRA, ((Serializable) newsItem));
        }

    }

}
