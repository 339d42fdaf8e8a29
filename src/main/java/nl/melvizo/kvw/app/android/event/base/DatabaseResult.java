package nl.melvizo.kvw.app.android.event.base;

/**
 * Marker interface to convey that the parameterized class contains a database related result set.
 *
 * @param <T> The expected result type
 */
public interface DatabaseResult<T> {
}
