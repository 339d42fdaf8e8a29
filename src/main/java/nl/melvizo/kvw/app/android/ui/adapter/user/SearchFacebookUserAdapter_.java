/*
 * Holds a Context for a SearchFacebookUserAdapter and creates a new instance on every getInstance_
 * call. rebind replaces the stored context; init_ has no work to do.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.content.Context;

public final class SearchFacebookUserAdapter_
        extends SearchFacebookUserAdapter {

    private Context context_;

    private SearchFacebookUserAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchFacebookUserAdapter_ getInstance_(Context context) {
        return new SearchFacebookUserAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
