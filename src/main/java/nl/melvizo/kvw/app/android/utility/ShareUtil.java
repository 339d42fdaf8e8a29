/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent. The resource-id overload
 * resolves both strings first, and shareImage shares the photo's link as text rather than the
 * image data.
 */
package nl.melvizo.kvw.app.android.utility;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;

import nl.melvizo.kvw.app.database.model.Image;

/**
 * Shares text or a photo through the system chooser.
 */
public final class ShareUtil {

    /**
     * Size of a shared photo.
     */
    private static final int SHARE_IMAGE_WIDTH = 1280;
    /**
     * Passed with the image to ImageUtil.getImageUrl when building the shared link.
     */
    private static final int SHARE_IMAGE_HEIGHT = 720;

    private ShareUtil() {
    }

    public static void shareText(final Context context, @StringRes final int title, @StringRes final int text) {
        shareText(context, context.getString(title), context.getString(text));
    }

    public static void shareText(final Context context, final String title, final String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown with title as its heading, and the text goes in EXTRA_TEXT.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares the link to the photo.
     */
    public static void shareImage(final Context context, final String title, final Image image) {
        shareText(context, title, ImageUtil.getImageUrl(image, SHARE_IMAGE_WIDTH, SHARE_IMAGE_HEIGHT));
    }
}
