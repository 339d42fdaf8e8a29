package nl.melvizo.kvw.app.android;

/**
 * Keeps track of request codes used in Intent's.
 */
public class RequestCode {

    /**
     * These values must differ from each other so that a returned result can be matched to the
     * request that started it.
     */
    public static final int REGISTER_NICKNAME         = 1;
    public static final int NOT_CONNECTED             = 2;
    public static final int CHALLENGE_REGISTER        = 3;
}
