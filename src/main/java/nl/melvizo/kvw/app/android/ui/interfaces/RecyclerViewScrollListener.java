package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * Told when a list is scrolled near its end, so more items can be loaded.
 */
public interface RecyclerViewScrollListener {

    void onEndReached();
}
