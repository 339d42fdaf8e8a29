/*
 * Typed access to the private preference file named "PreferenceManager". Each accessor returns a
 * field object for one key, with the default used when the key is absent. edit() returns an editor
 * whose setters can be chained over the same keys. Reads and writes meet only through the key
 * strings, so a key must be spelled the same in the reader, the editor and the interface method
 * name. If one is renamed alone, values stored under the old key are no longer seen.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class PreferenceManager_ extends SharedPreferencesHelper {

    public PreferenceManager_(Context context) {
        // Any instance, whatever Context it is built from, opens the same file in private mode.
        // Values written through one manager's pref are visible to the others.
        super(context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is created on each call. Its chained setters collect changes that are stored
     * only when apply is called on it.
     */
    public PreferenceManagerEditor_ edit() {
        return new PreferenceManagerEditor_(getSharedPreferences());
    }

    public BooleanPrefField isFirstStartUp() {
        // The default true means a fresh install reads true here until something stores false.
        return booleanField("isFirstStartUp", true);
    }

    public BooleanPrefField isChallengeUpdate() {
        return booleanField("isChallengeUpdate", true);
    }

    public LongPrefField previousAnsweredQuestion() {
        // Reads 0 when no answered question has been stored yet.
        return longField("previousAnsweredQuestion", 0L);
    }

    public BooleanPrefField loadedMockData() {
        // This key and deletedMockData both read false on a fresh install.
        return booleanField("loadedMockData", false);
    }

    public BooleanPrefField deletedMockData() {
        return booleanField("deletedMockData", false);
    }

    public BooleanPrefField isRegistered() {
        return booleanField("isRegistered", false);
    }

    public BooleanPrefField isRequestingUsername() {
        return booleanField("isRequestingUsername", false);
    }

    public StringPrefField serverTimeQuizQuestion() {
        // The two server-time keys are plain strings, stored and returned unparsed, with an empty
        // default.
        return stringField("serverTimeQuizQuestion", "");
    }

    public StringPrefField serverTimeVideoFragment() {
        return stringField("serverTimeVideoFragment", "");
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    public StringPrefField emailAddress() {
        return stringField("emailAddress", "");
    }

    public LongPrefField userId() {
        // Reads -1 when no user id has been stored. For example, an upload before registration
        // sends the string "-1" as the user id.
        return longField("userId", -1L);
    }

    public StringPrefField deviceId() {
        // PhotoManager reads this value and sends it as-is with each upload. It reads as empty
        // until something stores a device id.
        return stringField("deviceId", "");
    }

    public StringPrefField motto() {
        return stringField("motto", "");
    }

    public StringPrefField facebookId() {
        return stringField("facebookId", "");
    }

    public StringPrefField profilePicturePath() {
        return stringField("profilePicturePath", "");
    }

    public LongPrefField lastUpdatedFeaturedPhotos() {
        // Stored as a long with default 0, so an unset value is smaller than any positive
        // timestamp.
        return longField("lastUpdatedFeaturedPhotos", 0L);
    }

    /**
     * Writer side of the same keys. Its fields carry no defaults, because defaults apply only when
     * reading.
     */
    public static final class PreferenceManagerEditor_ extends EditorHelper<PreferenceManagerEditor_> {

        /**
         * Package-private, so outside code gets an editor only through edit().
         */
        PreferenceManagerEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> isFirstStartUp() {
            return booleanField("isFirstStartUp");
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> isChallengeUpdate() {
            return booleanField("isChallengeUpdate");
        }

        public LongPrefEditorField<PreferenceManagerEditor_> previousAnsweredQuestion() {
            return longField("previousAnsweredQuestion");
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> loadedMockData() {
            return booleanField("loadedMockData");
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> deletedMockData() {
            return booleanField("deletedMockData");
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> isRegistered() {
            return booleanField("isRegistered");
        }

        public BooleanPrefEditorField<PreferenceManagerEditor_> isRequestingUsername() {
            return booleanField("isRequestingUsername");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> serverTimeQuizQuestion() {
            return stringField("serverTimeQuizQuestion");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> serverTimeVideoFragment() {
            return stringField("serverTimeVideoFragment");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> username() {
            return stringField("username");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> emailAddress() {
            return stringField("emailAddress");
        }

        public LongPrefEditorField<PreferenceManagerEditor_> userId() {
            // Writes the same "userId" key that PhotoManager reads when it uploads a photo.
            return longField("userId");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> deviceId() {
            return stringField("deviceId");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> motto() {
            return stringField("motto");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> facebookId() {
            return stringField("facebookId");
        }

        public StringPrefEditorField<PreferenceManagerEditor_> profilePicturePath() {
            return stringField("profilePicturePath");
        }

        public LongPrefEditorField<PreferenceManagerEditor_> lastUpdatedFeaturedPhotos() {
            return longField("lastUpdatedFeaturedPhotos");
        }

    }
}
