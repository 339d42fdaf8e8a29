package nl.melvizo.kvw.app.android.utility.html;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import nl.melvizo.kvw.R;

/**
 * A movement method for links in Html text. Instead of crashing when a link
 * can't be handled, a message is shown to the user.
 */
public class SafeLinkMovement extends LinkMovementMethod {

    /**
     * Used for the error toast. apply() passes the view's context.
     */
    protected final Context context;

    public SafeLinkMovement(Context context) {
        this.context = context;
    }


    /**
     * Replace the movement method of the provided view with a safe version.
     * @param view the view which needs to read Html.
     */
    public static void apply(TextView view) {
        view.setMovementMethod(new SafeLinkMovement(view.getContext()));
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Starts as true, so a failed link tap still counts as consumed and isn't passed on to
        // other handlers.
        boolean isProcessed = true;
        try {
            isProcessed = super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, context.getString(R.string.error_link_no_handling), Toast.LENGTH_LONG);
            toast.show();
        }

        return isProcessed;
    }
}
