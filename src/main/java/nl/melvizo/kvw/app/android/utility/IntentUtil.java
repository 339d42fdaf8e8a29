package nl.melvizo.kvw.app.android.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import nl.obrorex.services.PushNotificationIntent;

import timber.log.Timber;

public class IntentUtil {
  private static final String TAG = IntentUtil.class.getSimpleName();

  /**
   * Starts an intent to open the given url.
   */
  public static void openWebsite(final Context context, final String url) {
    // A null or empty url does nothing.
    if (!TextUtils.isEmpty(url)) {
      final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      context.startActivity(intent);
    }
  }

  /**
   * Tries to parse the challengeId from the notification that the user tapped.
   *
   * @return challengeId, or null in case it wasn't in the notification.
   */
  public static Long getChallengeId(final Context context, final Intent i) {
    Long challengeId = null;

    if ((i != null) && (i.getExtras() != null)) {
      final PushNotificationIntent intent = new PushNotificationIntent(context, i);
      final String type = intent.getPushNotificationStringExtra("type");

      // Only "finish" notifications are read for a challenge id; any other type yields null.
      if ("finish".equals(type)) {
        final String challengeIdValue = intent.getPushNotificationStringExtra("challengeId");
        if (challengeIdValue != null) {
          try {
            // A value that does not parse as a number is logged and null is returned.
            challengeId = Long.parseLong(challengeIdValue);
          } catch (final Exception ex) {
            Timber.e(ex, TAG);
          }
        }
      }
    }

    return challengeId;
  }

}
