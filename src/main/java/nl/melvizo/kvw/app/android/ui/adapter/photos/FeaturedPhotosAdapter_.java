/*
 * Subclass of FeaturedPhotosAdapter that can only be created through getInstance_, because its
 * constructor is private. It keeps the passed context, which rebind replaces, and init_ is empty.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;

public final class FeaturedPhotosAdapter_
        extends FeaturedPhotosAdapter {

    private Context context_;

    private FeaturedPhotosAdapter_(Context context) {

        context_ = context;
        init_();
    }

    public static FeaturedPhotosAdapter_ getInstance_(Context context) {

        return new FeaturedPhotosAdapter_(context);
    }

    private void init_() { }

    public void rebind(Context context) {

        context_ = context;
        init_();
    }

}
