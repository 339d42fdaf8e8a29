/*
 * Defines integer ids for loaders as 19 consecutive values from 100 through 118. No two constants
 * share a value, and a new id must also differ from all of these (for example 119) so that two
 * loaders never get the same code.
 */
package nl.melvizo.kvw.app.android;

public class LoaderCodes {

    public static final int SETTING_LOADER                  = 100;
    public static final int PHOTO_WALL_FEATURED_LOADER      = 101;
    public static final int PHOTO_WALL_LOADER               = 102;
    public static final int NEWS_LOADER                     = 103;
    public static final int HOME_CATEGORIES_LOADER          = 104;
    public static final int QUIZ_VIDEO_FRAGMENT_LOADER      = 105;
    public static final int HOME_BACKGROUND_LOADER          = 106;
    public static final int HOME_SETTING_LOADER             = 107;
    public static final int HOME_QUIZ_QUESTION_LOADER       = 108;
    public static final int NEW_QUIZ_QUESTION               = 109;
    public static final int HOME_ABOUT_LOADER               = 110;
    public static final int QUIZ_ANSWER_LOADER              = 111;
    public static final int CHALLENGE_LIST_LOADER           = 112;
    public static final int CHALLENGE_OPEN_LIST_LOADER      = 113;
    public static final int FRIENDS_LIST_LOADER             = 114;
    public static final int CHALLENGE_COUNT_OPEN_LOADER     = 115;
    public static final int CHALLENGE_LOADER                = 116;
    public static final int CHALLENGES_COUNT_OPEN_LOADER    = 117;
    public static final int PHOTO_DETAIL_LOADER             = 118;
}
