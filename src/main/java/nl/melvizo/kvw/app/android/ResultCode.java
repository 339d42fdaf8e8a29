package nl.melvizo.kvw.app.android;

/**
 * Keeps track of result codes used in Intent's.
 */
public class ResultCode {

    /**
     * Both stay clear of the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int IMAGE_RETRY_UPLOAD    = 2;
    public static final int PROFILE_CREATED       = 3;
}
