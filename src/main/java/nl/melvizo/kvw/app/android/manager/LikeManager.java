/*
 * Toggles the user's like on a wall photo. It sends a like or unlike to the photo service; on a
 * non-null response it notifies the listener and then mirrors the change locally by adding or
 * removing a Like row and adjusting the photo's like count. The photo row is written through the
 * featured connector or the plain wall-photo connector, depending on its runtime class. addLike
 * and removeLike are background methods, so through LikeManager_ they run off the calling thread
 * and listener callbacks arrive on that worker thread.
 */
package nl.melvizo.kvw.app.android.manager;

import android.support.annotation.NonNull;

import com.squareup.okhttp.Response;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector;
import nl.melvizo.kvw.app.database.connector.user.LikeConnector;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.user.Like;
import nl.melvizo.kvw.app.network.AppApi;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.RetrofitError;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class LikeManager {

    private static final String TAG = LikeManager.class.getSimpleName();

    @Bean
    FeaturedConnector featuredConnector;
    @Bean
    LikeConnector likeConnector;
    @Bean
    WallPhotoConnector wallPhotoConnector;

    public LikeConnector getLikeConnector() {
        return likeConnector;
    }

    public WallPhotoConnector getWallPhotoConnector() {
        return wallPhotoConnector;
    }

    public FeaturedConnector getFeaturedConnector() {
        return featuredConnector;
    }

    /**
     * A null photo is ignored. Whether the photo already holds a Like decides between unliking and
     * liking.
     */
    public void likeOrUnlike(@NonNull LikeOrUnlikeListener listener, WallPhoto wallPhoto) {
        if (wallPhoto != null) {
            if (wallPhoto.hasLike()) removeLike(listener, wallPhoto);
            else addLike(listener, wallPhoto);
        }
    }

    @Background
    public void addLike(@NonNull LikeOrUnlikeListener listener, WallPhoto wallPhoto) {
        try {
            // A null response is reported as failed with a wrapped error. A RetrofitError is
            // logged and reported as failed with null, so listeners must accept a null error.
            Response response = AppApi.instance.getPhotoService().likePhoto(wallPhoto.getExternalId());

            if (response != null) {
                // The listener is told before the local row is written, so a listener that reads
                // the database right away may still see the old state.
                listener.liked();
                addLikeForPhoto(wallPhoto);
            } else {
                listener.failed(RetrofitError.unexpectedError("",
                        new Exception("Invalid response from server")));
            }
        } catch (RetrofitError e) {
            Timber.e(e, "Could not send like");
            listener.failed(null);
        }
    }

    @Background
    public void removeLike(@NonNull LikeOrUnlikeListener listener, WallPhoto wallPhoto) {
        try {
            // Mirrors addLike: the same null-response and RetrofitError handling, followed by
            // local removal on success.
            Response response = AppApi.instance.getPhotoService().unlikePhoto(wallPhoto.getExternalId());

            if (response != null) {
                listener.unliked();
                removeLikeForPhoto(wallPhoto);
            } else {
                listener.failed(RetrofitError.unexpectedError("",
                        new Exception("Invalid response from server")));
            }

        } catch (RetrofitError e) {
            Timber.e(e, "Could not send unlike");
            listener.failed(null);
        }
    }

    /**
     * Creates a Like linked to the photo, raises the count (for example 3 to 4), attaches the
     * Like, and saves the photo. If the insert throws, the count and link are left unchanged and
     * the error is only logged.
     */
    public void addLikeForPhoto(WallPhoto wallPhoto) {
        if (wallPhoto != null) {
            Like like = new Like();
            like.setWallPhoto(wallPhoto);

            try {
                likeConnector.getDao().create(like);

                wallPhoto.setLikes(wallPhoto.getLikes() + 1);
                wallPhoto.setLike(like);

                updatePhoto(wallPhoto);
            } catch (SQLException e) {
                Timber.e(e, "Could not create like for wall photo with id " + wallPhoto.getExternalId());
            }
        }
    }

    /**
     * Only acts when the photo holds a Like. It deletes that row, detaches it, lowers the count
     * (for example 4 to 3) and saves the photo. Errors are logged, not thrown.
     */
    public void removeLikeForPhoto(WallPhoto wallPhoto) {
        if (wallPhoto != null) {
            Like like = wallPhoto.getLike();

            if (like != null) {
                try {
                    likeConnector.getDao().delete(like);

                    wallPhoto.setLike(null);
                    wallPhoto.setLikes(wallPhoto.getLikes() - 1);

                    updatePhoto(wallPhoto);
                } catch (SQLException e) {
                    Timber.e(e, "Could not delete like for wall");
                }
            }
        }
    }

    /**
     * The instanceof check picks the DAO that matches the object's runtime class, so a
     * FeaturedPhoto is saved through the featured connector.
     */
    private void updatePhoto(WallPhoto wallPhoto) throws SQLException {
        if (wallPhoto instanceof FeaturedPhoto) {
            featuredConnector.getDao().update((FeaturedPhoto) wallPhoto);
        } else {
            wallPhotoConnector.getDao().update(wallPhoto);
        }
    }

    /**
     * Callbacks from addLike and removeLike: liked or unliked on success, and failed with a
     * wrapped error for a null response or null after a network error.
     */
    public interface LikeOrUnlikeListener {
        void liked();

        void unliked();

        void failed(RetrofitError error);
    }
}
