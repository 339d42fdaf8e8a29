package nl.melvizo.kvw.app.android.utility;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import nl.melvizo.kvw.R;

import retrofit.RetrofitError;

public class MessageUtil {

  /**
   * Show a message after a task has completed.
   *
   * @param view         the view that will contain the snack bar
   * @param messageResId The messageId to display as a successful done
   * @param doneResId    The buttonText
   */
  public static void showSuccess(final View view, @StringRes final int messageResId,
                                 @StringRes final int doneResId) {
    // A positive doneResId adds a dismiss button and keeps the bar until it is tapped. A value of
    // 0 gives a timed bar with no button.
    final int length = doneResId > 0 ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
    final Snackbar snackbar = Snackbar.make(view, messageResId, length);
    if (doneResId > 0) {
      snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white))
          .setAction(doneResId, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              snackbar.dismiss();
            }
          });
    }
    snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.green));
    snackbar.show();
  }

  /**
   * User notification about an error. (f.i. Network related)
   *
   * @param view       the view that will contain the snack bar
   * @param resId      message text
   * @param duration   snack bar duration
   */
  public static void showError(final View view, @StringRes final int resId, final int duration) {
    // duration is passed straight to Snackbar, e.g. LENGTH_SHORT or LENGTH_INDEFINITE.
    final Snackbar snackbar = Snackbar.make(view, resId, duration);
    snackbar
        .setActionTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
    snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.primary_third));
    snackbar.show();

  }

  /**
   * User notification about an error. (f.i. Network related)
   * NOTE: duration differs when displayed with or without an action button.
   *
   * @param retrofitError actual error provided by retrofit.
   * @param view          the view that will contain the snack bar
   * @param resId         message text if error is retrofitError is not network related.
   * @param listener      the listener to trigger.
   * @param buttonText    on button text.
   */
  public static void showError(final RetrofitError retrofitError, final View view,
                               @StringRes final int resId, final View.OnClickListener listener, @StringRes final int buttonText) {
    // A network failure replaces resId with a generic network message. A null error or any other
    // kind shows resId.
    final int error =
        (retrofitError != null) && (retrofitError.getKind() == RetrofitError.Kind.NETWORK) ?
            R.string.network_error : resId;

    final Snackbar snackbar = Snackbar.make(view, error, Snackbar.LENGTH_INDEFINITE);
    snackbar.setActionTextColor(
        ContextCompat.getColor(view.getContext(), android.R.color.white));
    if (listener != null) {
      snackbar.setAction(buttonText, listener);
    } else {
      // Without a listener the bar hides itself and buttonText is ignored. With a listener it
      // stays until acted upon.
      snackbar.setDuration(Snackbar.LENGTH_LONG);
    }
    snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.primary_third));
    snackbar.show();
  }

}
