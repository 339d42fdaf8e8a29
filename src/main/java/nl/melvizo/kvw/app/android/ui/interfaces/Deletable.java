package nl.melvizo.kvw.app.android.ui.interfaces;

import android.view.View;

/**
 * An item view that offers a delete control.
 */
public interface Deletable {

    void showDelete(boolean isShowing);

    /**
     * @return the view that deletes the item when clicked.
     */
    View getDeleteView();
}
