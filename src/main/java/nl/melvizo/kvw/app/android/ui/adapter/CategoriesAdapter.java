/*
 * RecyclerView adapter that builds one CategoryView per row and binds the Category at that row's
 * position to it.
 */
package nl.melvizo.kvw.app.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.view.home.CategoryView;
import nl.melvizo.kvw.app.android.ui.view.home.CategoryView_;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.annotations.EBean;

@EBean
public class CategoriesAdapter extends BaseArrayAdapter<Category, RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryView categoryView = CategoryView_.build(parent.getContext());
        // Each item takes the RecyclerView's current width and matches its height, so one category
        // fills the visible area.
        categoryView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), RecyclerView.LayoutParams.MATCH_PARENT));

        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(categoryView) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding happens only when the row really is a CategoryView.
        if (holder.itemView instanceof CategoryView) {
            ((CategoryView) holder.itemView).bind(getItem(position));
        }
    }
}
