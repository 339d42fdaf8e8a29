/*
 * Shows news items in a RecyclerView with adapter position 0 drawn as a header view and every
 * other position as a regular news view. getItemViewType picks the type from the position,
 * onCreateViewHolder builds the matching view, and onBindViewHolder binds the item at that same
 * position into either view when it implements NewsViewItem. The item count is not changed here,
 * so the header shows the first data item rather than adding an extra row.
 */
package nl.melvizo.kvw.app.android.ui.adapter.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.view.news.NewsHeaderView_;
import nl.melvizo.kvw.app.android.ui.view.news.NewsViewItem;
import nl.melvizo.kvw.app.android.ui.view.news.NewsView_;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.EBean;

@EBean
public class NewsListAdapter extends BaseArrayAdapter<NewsItem, RecyclerView.ViewHolder> {

    /**
     * View type for every position after the first.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * View type used only for position 0.
     */
    private static final int TYPE_HEADER = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final Context context = parent.getContext();
        final RecyclerView.ViewHolder holder;

        // Any view type other than the two constants stops with a RuntimeException.
        if (viewType == TYPE_HEADER) {

            holder = new RecyclerView.ViewHolder(NewsHeaderView_.build(context)) {
            };
        } else if (viewType == TYPE_ITEM) {

            holder = new RecyclerView.ViewHolder(NewsView_.build(context)) {
            };
        } else {

            throw new RuntimeException("Could not find viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header is a news item view too and shows the first item, so positions go to getItem
        // as data indices, with no header offset.
        if (holder.itemView instanceof NewsViewItem) {

            ((NewsViewItem) holder.itemView).bind(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header, so with three items the types are header, item, item.
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isHeaderPosition(int position) {

        return position == 0;
    }
}
