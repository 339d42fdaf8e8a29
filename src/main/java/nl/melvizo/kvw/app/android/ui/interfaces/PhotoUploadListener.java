package nl.melvizo.kvw.app.android.ui.interfaces;

import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

/**
 * Progress of a photo upload to the photo wall. Called on a background thread.
 */
public interface PhotoUploadListener {

    void onUploadStart();

    void onUploadSuccess(WallPhoto photo);

    void onUploadFail(Exception e);
}
