/*
 * Shared base for LoaderManager callbacks: subclasses create the Loader, and each finished load is
 * handed to the listener given through setListener.
 */
package nl.melvizo.kvw.app.database.loader.base;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class BaseLoader<T> implements LoaderManager.LoaderCallbacks<T> {

    protected int loaderId;

    protected DatabaseResultListener<T> listener;

    public void setListener(DatabaseResultListener<T> listener) {
        this.listener = listener;
    }

    public void setLoaderId(int loaderId) {
        this.loaderId = loaderId;
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        // With no listener set, the result is dropped and not kept for a listener set later.
        if (listener != null) listener.onResult(data);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        // Not used
    }

}
