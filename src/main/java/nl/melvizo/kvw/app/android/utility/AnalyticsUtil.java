/*
 * Static helpers that send foreground changes and page views to the comScore library.
 */
package nl.melvizo.kvw.app.android.utility;

import com.comscore.analytics.comScore;

import java.util.HashMap;

/**
 * Action: kvw.app.android.
 */
public class AnalyticsUtil {

  public static void enteredForeground() {
    comScore.onEnterForeground();
  }

  public static void exitedForeground() {
    comScore.onExitForeground();
  }

  public static void track(final String pageName) {
    final HashMap<String, String> labelDict = new HashMap<>();
    // Example: "home" is sent as kvw.app.android.home under the "name" label.
    labelDict.put("name", "kvw.app.android." + pageName);
    comScore.view(labelDict);
  }

}
