/*
 * Subclass of CommentsAdapter that can only be created through getInstance_. It keeps the given
 * context and a Handler on the main looper. Its update override posts the parent's update to the
 * main thread, so the list is replaced and baseDate is reset some time after the call returns.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

public final class CommentsAdapter_
        extends CommentsAdapter {

    private Context context_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * update.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CommentsAdapter_(Context context) {

        context_ = context;
        init_();
    }

    public static CommentsAdapter_ getInstance_(Context context) {

        return new CommentsAdapter_(context);
    }

    private void init_() {

    }

    public void rebind(Context context) {

        context_ = context;
        init_();
    }

    @Override
    public void update(final List<WallPhotoComment> comments) {

        Runnable r = new Runnable() {

            @Override
            public void run() {

                CommentsAdapter_.super.update(comments);
            }
        };

        // post returns at once, so the adapter does not yet hold the new comments when update
        // returns.
        handler_.post(r);
    }
}
