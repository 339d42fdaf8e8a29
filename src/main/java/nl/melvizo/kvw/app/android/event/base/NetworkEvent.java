package nl.melvizo.kvw.app.android.event.base;

/**
 * This base class represents a network event. This event will be posted on the EventBus storing the result of the request and can either success or fail.
 * If it failed the status will determine the reason.
 * @param <T> The result type
 */
public abstract class NetworkEvent<T> extends LoadingEvent implements NetworkResult<T> {

    T result;
    private NetworkStatus networkStatus;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * The status is fixed here; only the result can be replaced later through setResult.
     */
    public NetworkEvent(T result, NetworkStatus networkStatus) {
        this.result        = result;
        this.networkStatus = networkStatus;
    }

    /**
     * AVAILABLE and UNKNOWN make both this check and networkError return false.
     */
    public boolean networkUnavailable() {
        return networkStatus == NetworkStatus.UNAVAILABLE;
    }

    public boolean networkError() {
        return networkStatus == NetworkStatus.ERROR;
    }
}
