package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * Listener for the delete control of an item of a list.
 *
 * @param <M>  the item type
 * @param <VH> the view holder type
 */
public interface OnDeleteListener<M, VH> {

    void onDelete(M item, VH viewHolder);
}
