/*
 * Holds a Context for a SearchUserAdapter and builds a new instance on each getInstance_ call.
 * rebind only replaces the stored context.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.content.Context;

public final class SearchUserAdapter_
        extends SearchUserAdapter {

    private Context context_;

    private SearchUserAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchUserAdapter_ getInstance_(Context context) {
        return new SearchUserAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
