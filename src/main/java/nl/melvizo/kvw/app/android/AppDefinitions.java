package nl.melvizo.kvw.app.android;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.ImageUtil;

/**
 * App-wide constants.
 */
public final class AppDefinitions {

    /**
     * Page size of the photo wall (GET /wallphoto/ limit).
     */
    public static final int NUMBER_OF_PHOTOS = 20;

    /**
     * Profile pictures are shown round; the rounding runs before caching, so the callers give
     * such URLs a suffix of their own ("?circular") to keep them apart from the square ones.
     */
    public static final DisplayImageOptions PROFILE_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .preProcessor(new ImageUtil.CircularBitmapProcessor())
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Facebook sign-in asks for the profile, the e-mail address and the friends who use the app.
     */
    public static final List<String> FACEBOOK_READ_PERMISSIONS =
            Collections.unmodifiableList(Arrays.asList("public_profile", "email", "user_friends"));

    /**
     * Backgrounds of the home quiz, loaded as "drawable://" + id.
     */
    public static final int[] HOME_QUIZ_BACKGROUND_IMAGES = {
            R.drawable.bg_home_quiz_1,
            R.drawable.bg_home_quiz_2,
            R.drawable.bg_home_quiz_3
    };

    private AppDefinitions() {
    }
}
