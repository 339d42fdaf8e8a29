package nl.melvizo.kvw.app.android.ui.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Recycler view adapter backed by a list of items. Every change notifies the whole data set,
 * since subclasses shift positions by a header.
 *
 * @param <M>  the item type
 * @param <VH> the view holder type
 */
public abstract class BaseArrayAdapter<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final List<M> items = new ArrayList<>();

    public M getItem(int position) {

        return items.get(position);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end; null adds nothing.
     */
    public void addAll(Collection<? extends M> newItems) {

        if (newItems != null) {

            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void add(int index, M item) {

        items.add(index, item);
        notifyDataSetChanged();
    }
}
