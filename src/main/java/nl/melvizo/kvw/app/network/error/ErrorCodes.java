package nl.melvizo.kvw.app.network.error;

/**
 * HTTP status codes with a meaning of their own in the backend's replies.
 */
public enum ErrorCodes {

    /**
     * PUT /user/{id}/ (or POST /user/) with a nickname another user already has.
     */
    USER_ALREADY_EXISTS(409);

    private final int code;

    ErrorCodes(final int code) {
        this.code = code;
    }

    public int get() {
        return code;
    }
}
