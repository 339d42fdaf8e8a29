/*
 * Subclass of PhotosAdapter that can only be created through getInstance_, because its constructor
 * is private. It stores the given context, rebind replaces that context, and init_ is empty.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;

public final class PhotosAdapter_
        extends PhotosAdapter {

    private Context context_;

    private PhotosAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PhotosAdapter_ getInstance_(Context context) {
        return new PhotosAdapter_(context);
    }

    private void init_() {

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
