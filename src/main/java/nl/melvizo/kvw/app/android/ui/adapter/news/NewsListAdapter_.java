/*
 * Subclass of NewsListAdapter that can only be created through getInstance_, because its
 * constructor is private. It stores the given context, rebind replaces that context, and init_ has
 * no body.
 */
package nl.melvizo.kvw.app.android.ui.adapter.news;

import android.content.Context;

public final class NewsListAdapter_
        extends NewsListAdapter {

    private Context context_;

    private NewsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsListAdapter_ getInstance_(Context context) {
        return new NewsListAdapter_(context);
    }

    private void init_() {

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
