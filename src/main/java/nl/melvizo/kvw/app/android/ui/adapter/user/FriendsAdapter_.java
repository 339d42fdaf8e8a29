/*
 * Holds a Context for a FriendsAdapter and creates a fresh instance on each getInstance_ call.
 * rebind swaps the stored context; init_ does nothing here.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.content.Context;

public final class FriendsAdapter_
    extends FriendsAdapter {

    private Context context_;

    private FriendsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FriendsAdapter_ getInstance_(Context context) {
        return new FriendsAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
