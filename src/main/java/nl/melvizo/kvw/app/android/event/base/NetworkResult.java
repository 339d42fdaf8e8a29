package nl.melvizo.kvw.app.android.event.base;

/**
 * Marker interface to convey that the parameterized class contains a network related result set.
 *
 * @param <T> The expected result type
 */
public interface NetworkResult<T> {
}
