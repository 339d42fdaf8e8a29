package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * Listener for clicks on an item of a list.
 *
 * @param <M>  the item type
 * @param <VH> the view holder type
 */
public interface OnItemClickListener<M, VH> {

    void onItemClicked(M item, VH viewHolder);
}
