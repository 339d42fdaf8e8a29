package nl.melvizo.kvw.app.android.manager;

import android.content.Context;
import android.support.v4.content.Loader;

import java.sql.SQLException;
import java.util.List;

import nl.melvizo.kvw.app.database.connector.video.VideoConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;
import nl.melvizo.kvw.app.network.AppApi;
import nl.selvador.android.libraries.odi.model.ODIVideoInfo;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import timber.log.Timber;

/**
 * Stored video fragments, and the lookup of a playable address for a fragment or a video that
 * has no direct URL.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VideoManager {

    private static final String TAG = VideoManager.class.getSimpleName();

    @RootContext
    Context context;

    @Bean
    VideoConnector videoConnector;

    private ODIService odiService;

    /**
     * The video-URL lookup of the backend.
     */
    public interface ODIService {

        @GET("/odi/fragments/{id}/")
        void fragment(@Path("id") long fragmentId, @Query("quality") String quality, @Query("format") String format, Callback<ODIVideoInfo> callback);

        @GET("/odi/videos/{id}/")
        void video(@Path("id") long videoId, Callback<ODIVideoInfo> callback);
    }

    /**
     * @param fragmentId the fragment's external id, as a quiz question refers to it.
     */
    public Loader<VideoFragment> getVideoFragmentById(long fragmentId) {
        return new OrmLitePreparedItemQueryLoader<>(context, videoConnector.getDao(), videoConnector.getItemQuery(fragmentId));
    }

    /**
     * Stores fragments by external id: a new one is added, a known one replaced (keeping whether
     * it was watched). A null or empty list does nothing; a failure on one fragment is logged and
     * the rest are still stored.
     */
    public void createAll(List<VideoFragment> videoFragments) {
        if (videoFragments == null || videoFragments.isEmpty()) {
            return;
        }

        for (VideoFragment videoFragment : videoFragments) {
            try {
                VideoFragment existing = videoConnector.getByExternalId(videoFragment.getExternalId());
                if (existing != null) {
                    videoFragment.setWatched(existing.isWatched());
                    videoConnector.getDao().delete(existing);
                }
                videoConnector.getDao().create(videoFragment);
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }
    }

    @Background
    public void setWatched(VideoFragment videoFragment) {
        try {
            videoFragment.setWatched(true);
            videoConnector.getDao().update(videoFragment);
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
    }

    /**
     * Looks up where the fragment can be played; the answer comes on the main thread.
     *
     * @param quality wanted quality, or null for the default.
     * @param format  wanted stream format, or null for the default.
     */
    public void getODIUrl(VideoFragment videoFragment, String quality, String format, Callback<ODIVideoInfo> callback) {
        getODIService().fragment(videoFragment.getExternalId(), quality, format, callback);
    }

    /**
     * Looks up where a whole video (e.g. the last episode) can be played.
     */
    public void getODIUrlVideoId(long videoId, Callback<ODIVideoInfo> callback) {
        getODIService().video(videoId, callback);
    }

    private synchronized ODIService getODIService() {
        if (odiService == null) {
            odiService = AppApi.instance.create(ODIService.class);
        }
        return odiService;
    }
}
