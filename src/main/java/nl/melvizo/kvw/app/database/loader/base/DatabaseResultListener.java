/*
 * Callback that receives the data of a finished load from BaseLoader.
 */
package nl.melvizo.kvw.app.database.loader.base;

public interface DatabaseResultListener<T> {

    void onResult(T loadResult);

}
