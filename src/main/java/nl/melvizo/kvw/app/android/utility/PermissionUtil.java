package nl.melvizo.kvw.app.android.utility;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import nl.melvizo.kvw.R;

/**
 * Static helpers for the external storage permission that photo features need.
 */
public class PermissionUtil {

    /**
     * Check whether the external storage permission is granted, and ask for it when it isn't.
     *
     * @param fragment the fragment which needs the permission.
     * @return true when the permission is already granted
     */
    public static boolean hasExternalStoragePermission(final Fragment fragment) {
        // Stays true only when the permission is already held. Any path that starts a request or
        // shows the rationale returns false.
        boolean isGranted = true;
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Check if the fragment has the Permission
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            // No permission given, begin asking

            // Check if a rationale should be shown before asking
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission)) {
                // Show a Dialog
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.permission_photo_required_title)
                        .setMessage(R.string.permission_photo_required_message)
                        .setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests only after the user taps the grant button. The negative
                                // button has no listener, so cancelling just closes the dialog
                                // without asking.
                                requestExternalStoragePermission(fragment);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()

                        .show();

            } else {
                // Request the permission directly
                requestExternalStoragePermission(fragment);
            }

            // The answer arrives later through the fragment's onRequestPermissionsResult, so
            // callers must wait for that callback rather than retry at once.
            isGranted = false;
        }

        return isGranted;
    }

    /**
     * Request the external storage permission for the fragment
     *
     * @param fragment the fragment which needs the permission.
     */
    public static void requestExternalStoragePermission(final Fragment fragment) {
        // The caller's onRequestPermissionsResult must check for request code 1 to recognise this
        // answer.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
