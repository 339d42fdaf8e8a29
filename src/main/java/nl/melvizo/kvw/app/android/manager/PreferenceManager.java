/*
 * Declares the keys and types of one SharedPreferences store. PreferenceManager_ and its editor
 * use each method name as a key. Only isFirstStartUp, isChallengeUpdate and userId declare
 * defaults. The other keys read as false, 0 or an empty string.
 */
package nl.melvizo.kvw.app.android.manager;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PreferenceManager {

    @DefaultBoolean(true)
    boolean isFirstStartUp();

    @DefaultBoolean(true)
    boolean isChallengeUpdate();

    long previousAnsweredQuestion();

    boolean loadedMockData();

    boolean deletedMockData();

    boolean isRegistered();

    boolean isRequestingUsername();

    String serverTimeQuizQuestion();

    String serverTimeVideoFragment();

    String username();

    String emailAddress();

    /**
     * With the -1 default, an unset user id is uploaded by PhotoManager as the string "-1".
     */
    @DefaultLong(-1)
    long userId();

    String deviceId();

    String motto();

    String facebookId();

    String profilePicturePath();

    long lastUpdatedFeaturedPhotos();
}
