package nl.selvador.android.libraries.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts a chooser between the camera and the gallery to get a photo. The result comes back
 * with {@link #REQUEST_CODE_CAMERA_CHOOSER}: a gallery pick holds its Uri in the result data, a
 * camera shot is written to the Uri that the start method returns.
 */
public final class IntentUtil {

    public static final int REQUEST_CODE_CAMERA_CHOOSER = 999;

    /**
     * Directory under the cache dir for camera shots, shared through the app's FileProvider
     * (res/xml/file_paths.xml).
     */
    private static final String PHOTO_DIR = "photos";

    private IntentUtil() {
    }

    /**
     * @return the Uri the camera writes its photo to.
     */
    public static Uri startCameraChooser(Activity activity, String title) {
        Uri photoUri = createPhotoUri(activity);
        activity.startActivityForResult(createChooser(photoUri, title), REQUEST_CODE_CAMERA_CHOOSER);
        return photoUri;
    }

    /**
     * @return the Uri the camera writes its photo to.
     */
    public static Uri startCameraChooserSupport(Fragment fragment, String title) {
        Uri photoUri = createPhotoUri(fragment.getActivity());
        fragment.startActivityForResult(createChooser(photoUri, title), REQUEST_CODE_CAMERA_CHOOSER);
        return photoUri;
    }

    private static Uri createPhotoUri(Context context) {
        File dir = new File(context.getCacheDir(), PHOTO_DIR);
        dir.mkdirs();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
    }

    private static Intent createChooser(Uri photoUri, String title) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        camera.setClipData(ClipData.newRawUri("", photoUri));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");

        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }
}
