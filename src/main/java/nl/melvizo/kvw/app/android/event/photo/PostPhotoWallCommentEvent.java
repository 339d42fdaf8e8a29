/*
 * Event carrying the comment returned after posting to a photo wall; isSuccess looks only at
 * whether that comment is non-null, never at the network status.
 */
package nl.melvizo.kvw.app.android.event.photo;

import nl.melvizo.kvw.app.android.event.base.NetworkEvent;
import nl.melvizo.kvw.app.android.event.base.NetworkStatus;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

public class PostPhotoWallCommentEvent extends NetworkEvent<WallPhotoComment> {

    public PostPhotoWallCommentEvent(WallPhotoComment result, NetworkStatus networkStatus) {
        super(result, networkStatus);
    }

    @Override
    public boolean isSuccess() {
        return (getResult() != null);
    }

    /**
     * Subscribers implement this, and EventBus calls onEventMainThread on the main thread.
     */
    public interface MainThreadEvents {
        public void onEventMainThread(PostPhotoWallCommentEvent event);
    }
}
