package nl.melvizo.kvw.app.android.event.base;

/**
 * This enum represents the outcome of a loading operation.
 */ 
public enum LoadingStatus {
    /**
     * Only two outcomes exist; the reason for a failure is not carried here.
     */
    SUCCESS, FAIL
}
