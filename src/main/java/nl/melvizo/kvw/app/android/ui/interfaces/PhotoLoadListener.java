package nl.melvizo.kvw.app.android.ui.interfaces;

import java.io.File;

/**
 * Result of loading a photo from the camera or the gallery. Called on a background thread.
 */
public interface PhotoLoadListener {

    void onLoadPhotoSuccess(File file);

    void onLoadPhotoFailed(Exception e);
}
