package nl.melvizo.kvw.app.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.selvador.android.libraries.utils.BitmapUtil;
import nl.selvador.android.libraries.utils.FileUtil;
import nl.selvador.android.libraries.utils.IntentUtil;
import nl.melvizo.kvw.app.android.ui.adapter.photos.CommentsAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoUploadListener;
import nl.melvizo.kvw.app.android.ui.view.photo.TouchableImageView;
import nl.melvizo.kvw.app.database.connector.photo.FeaturedConnector;
import nl.melvizo.kvw.app.database.connector.photo.WallPhotoConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedQueryLoader;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import timber.log.Timber;

/**
 * One shared instance exists per process. PhotoManager_ creates it and fills the annotated fields
 * below in init_().
 */
@EBean(scope = EBean.Scope.Singleton)
public class PhotoManager {
    public static final String TAG = PhotoManager.class.getSimpleName();

    @Bean
    WallPhotoConnector photoConnector;

    @Bean
    FeaturedConnector featuredConnector;

    @Pref
    PreferenceManager_ pref;

    @RootContext
    Context context;

    /**
     * Gives access to {@link WallPhotoConnector}
     *
     * @return An instance of {@code WallPhotoConnector}.
     */
    public WallPhotoConnector getPhotoConnector() {
        return photoConnector;
    }

    /**
     * Gives access to {@link FeaturedConnector}
     *
     * @return An instance of {@code FeaturedConnector}.
     */
    public FeaturedConnector getFeaturedConnector() {
        return featuredConnector;
    }

    /**
     * Processes the result of a photo request. Loads photo file, returns it in listener.
     *
     * @param photoLoadListener Listener to return result to.
     * @param requestCode       Request type.
     * @param resultCode        Result code.
     * @param data              Return data.
     * @param photoPath         Uri of the photo, used when the data holds none.
     */
    @Background
    public void onActivityResult(PhotoLoadListener photoLoadListener, int requestCode, int resultCode, Intent data, Uri photoPath) {

        // Only request code 999 with RESULT_OK is handled; any other combination returns without
        // calling the listener at all.
        if (requestCode == IntentUtil.REQUEST_CODE_CAMERA_CHOOSER && resultCode == Activity.RESULT_OK) {

            // The Uri from the returned Intent takes priority, and photoPath is used only when the
            // Intent or its data is null.
            Uri selectedImage = null;
            if(data != null) {
                selectedImage = data.getData();
            }

            if(data == null || data.getData() == null) {
                selectedImage = photoPath;
            }

            try {

                // Success returns early. A null Uri, a null stream, a null temp file or a null
                // listener all fall through to the IOException report below.
                if (selectedImage != null) {
                    InputStream inputStream = FileUtil.getInputStream(context, selectedImage);

                    if (inputStream != null) {
                        File file = FileUtil.getTempFile(inputStream, ".jpg");
                        if (file != null && photoLoadListener != null) {
                            photoLoadListener.onLoadPhotoSuccess(file);
                            return;
                        }
                    }
                }

                postPhotoLoadingStatus(photoLoadListener, new IOException("Could not load photo file."));

            } catch (Exception e) {
                Timber.e(TAG, e);
                postPhotoLoadingStatus(photoLoadListener, e);
            }
        }
    }

    /**
     * Crops selected image and post it to server.
     *
     * @param sourceBitmap Full size image.
     * @param imageView    Preview.
     * @param description  Add description to photo.
     */
    @Background
    public void uploadPhoto(@NonNull Bitmap sourceBitmap, @NonNull TouchableImageView imageView, String description, @NonNull PhotoUploadListener photoUploadListener) {

        // Crop bitmap to the rect that is displayed in the preview
        Bitmap bitmap = BitmapUtil.cropBitmapWithRect(sourceBitmap, imageView.getZoomedRect());

        // Store the cropped section to a temp file, quality 80, file extension .jpg
        File file = null;
        // If the temp file cannot be written, the listener gets onUploadFail and onUploadStart is
        // never called.
        try {
            file = FileUtil.getTempFileForBitmap(bitmap, 80, ".jpg");
        } catch (Exception e) {
            Timber.e(TAG, e);
            photoUploadListener.onUploadFail(e);
            return;
        }

        TypedFile typedFile = new TypedFile("image/jpeg", file);
        // A null or empty description is sent as an empty string, never as null.
        TypedString typedDescription = new TypedString(TextUtils.isEmpty(description) ? "" : description);
        // deviceId reads as "" and userId as -1 when they were never stored, and those values are
        // sent as they are.
        TypedString typedDeviceId = new TypedString(pref.deviceId().get());
        // The id is sent as decimal text, so 42 becomes "42" and the default -1 becomes "-1".
        TypedString typedUserId = new TypedString(Long.toString(pref.userId().get()));


        try {

            // onUploadStart fires only after the cropped file exists. The service call below is
            // synchronous and blocks this background thread.
            photoUploadListener.onUploadStart();
            WallPhoto photo = AppApi.instance.getPhotoService().uploadPhoto(typedFile, typedDescription, typedDeviceId, typedUserId);
            // A null response from the service is reported as a failure, just like a network
            // error.
            if (photo != null) {
                photoUploadListener.onUploadSuccess(photo);
            } else {
                photoUploadListener.onUploadFail(new Exception("Upload failed."));
            }

        } catch (RetrofitError e) {
            Timber.e(TAG, e);
            photoUploadListener.onUploadFail(e);
        }
    }

    /**
     * With a null listener the failure is dropped without any report.
     */
    private void postPhotoLoadingStatus(PhotoLoadListener photoLoadListener, Exception e) {
        if (photoLoadListener != null) {
            photoLoadListener.onLoadPhotoFailed(e);
        }
    }

    /**
     * Returns comments for a {@code WallPhoto}.
     * The comments are passed to the passed {@code CommentsAdapter}.
     *
     * @param photo           Wall photo to retrieve comments for.
     * @param commentsAdapter Adapter to place comments to.
     */
    @Background
    public void getCommentsForPhoto(WallPhoto photo, CommentsAdapter commentsAdapter) {

        try {

            // photo must not be null. A null comment list leaves the adapter unchanged, and
            // network errors are only logged.
            List<WallPhotoComment> comments = AppApi.instance.getPhotoService().getComments(photo.getExternalId());
            if (comments != null) {
                commentsAdapter.update(comments);
            }

        } catch (RetrofitError e) {
            Timber.e(TAG, e);
        }
    }

    /**
     * Get Featured photos loader.
     *
     * @return An {@code OrmLitePreparedQueryLoader} for {@code FeaturedPhoto}.
     */
    public OrmLitePreparedQueryLoader<FeaturedPhoto, Long> getFeaturedLoader() {
        // Each call builds a new loader bound to the application context that PhotoManager_
        // stores.
        return new OrmLitePreparedQueryLoader<>(context, featuredConnector.getDao(), featuredConnector.getFeaturedPreparedQuery());
    }

    /**
     * Get Wall photos loader.
     *
     * @return An {@code OrmLitePreparedQueryLoader} for {@code WallPhoto}.
     */
    public OrmLitePreparedQueryLoader<WallPhoto, Long> getWallPhotoLoader() {
        return new OrmLitePreparedQueryLoader<>(context, photoConnector.getDao(), photoConnector.getPhotosPreparedQuery());
    }

    /**
     * Gets a {@code WallPhoto} loader by ID.
     *
     * @param id ID of the photo to load.
     * @return An {@code OrmLitePreparedItemQueryLoader} for {@code WallPhoto}.
     */
    public OrmLitePreparedItemQueryLoader<WallPhoto, Long> getWallPhotoByIdLoader(long id) {
        // The id is used only to prepare the connector's query. Whether a match exists is decided
        // when the loader runs.
        return new OrmLitePreparedItemQueryLoader<>(context, photoConnector.getDao(), photoConnector.getPhotoPreparedQuery(id));
    }
}
