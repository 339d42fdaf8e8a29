/*
 * Subclass of PhotoFeaturedLoader that fills in its photoManager field from a Context, both when
 * it is constructed and when it is rebound to a new Context.
 */
package nl.melvizo.kvw.app.database.loader.photo;

import android.content.Context;

import nl.melvizo.kvw.app.android.manager.PhotoManager_;

public final class PhotoFeaturedLoader_
    extends PhotoFeaturedLoader
{

    private Context context_;

    private PhotoFeaturedLoader_(Context context) {
        context_ = context;
        init_();
    }

    public static PhotoFeaturedLoader_ getInstance_(Context context) {
        // Each call builds a fresh instance; nothing is cached between calls.
        return new PhotoFeaturedLoader_(context);
    }

    private void init_() {
        photoManager = PhotoManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
