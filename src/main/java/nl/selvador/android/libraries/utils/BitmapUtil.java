package nl.selvador.android.libraries.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Bitmap helpers.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Crops a bitmap to a rectangle given in fractions (0 to 1) of its width and height, e.g. the
     * part of it shown in a zoomed preview. A null rectangle returns the bitmap itself.
     */
    public static Bitmap cropBitmapWithRect(Bitmap bitmap, RectF rect) {
        if (rect == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = clamp(Math.round(rect.left * width), 0, width - 1);
        int top = clamp(Math.round(rect.top * height), 0, height - 1);
        int right = clamp(Math.round(rect.right * width), left + 1, width);
        int bottom = clamp(Math.round(rect.bottom * height), top + 1, height);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
