package nl.melvizo.kvw.app.android.event.base;

/**
 * This enum represents the current status of a network request.
 */
public enum NetworkStatus {
    /**
     * NetworkEvent only tests UNAVAILABLE and ERROR; the other two count as no failure.
     */
    AVAILABLE,
    UNAVAILABLE,
    ERROR,
    UNKNOWN
}
