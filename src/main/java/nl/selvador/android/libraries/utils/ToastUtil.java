/*
 * Shows a long toast of a string resource at once when called on the main thread, and otherwise
 * posts it to the main looper.
 */
package nl.selvador.android.libraries.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Shows toasts; callable from any thread, the toast is shown on the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void longToast(final Context context, @StringRes final int text) {
        // A null context shows nothing instead of failing.
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        };
        // A toast needs a looper thread, so other threads hand it to the main looper; on the main
        // thread it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
