/*
 * Builds a NewsLoader for a Context by getting NewsManager for it; rebind swaps the Context and
 * fetches NewsManager again. No Activity context or dao is set.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.content.Context;

import nl.melvizo.kvw.app.android.manager.NewsManager_;

public final class NewsLoader_
        extends NewsLoader
{

    private Context context_;

    private NewsLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsLoader_ getInstance_(Context context) {
        return new NewsLoader_(context);
    }

    private void init_() {
        newsManager = NewsManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
