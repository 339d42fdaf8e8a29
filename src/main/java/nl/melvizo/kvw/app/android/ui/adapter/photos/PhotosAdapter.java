/*
 * Shows wall photos after one header row inflated from a layout. Adapter positions are shifted by
 * one: getItemCount adds the header and getItem subtracts it, so position 1 is the first photo.
 * getItemViewType marks position 0 as the header. onCreateViewHolder inflates the header for that
 * type and builds a PhotoView for all others, and onBindViewHolder binds photos only.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.view.photo.PhotoView;
import nl.melvizo.kvw.app.android.ui.view.photo.PhotoView_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.EBean;

@EBean
public class PhotosAdapter extends BaseArrayAdapter<WallPhoto, RecyclerView.ViewHolder> {

    /**
     * View type for every photo row, that is, every position after 0.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * View type for the single header row at position 0.
     */
    private static final int TYPE_HEADER = 0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final Context context = parent.getContext();
        final RecyclerView.ViewHolder vh;

        if (viewType == TYPE_ITEM) {

            vh = new RecyclerView.ViewHolder(
                    PhotoView_.build(context)
            ) {
            };
        } else if (viewType == TYPE_HEADER) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without attaching the view, because RecyclerView attaches it itself.
            View headerView =
                    inflater.inflate(R.layout.view_photo_header, parent, false);
            vh = new VHHeader(headerView);
        } else {

            // A view type other than the two constants stops with a RuntimeException.
            throw new RuntimeException("There is no type that matches the type " +
                    viewType +
                    " + make sure your using types correctly");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        // The header view is not a PhotoView, so position 0 is skipped and getItem is never called
        // with it.
        if (vh.itemView instanceof PhotoView) {

            PhotoView view = (PhotoView) vh.itemView;
            WallPhoto photo = getItem(position);
            view.bind(photo);
        }
    }

    @Override
    public int getItemViewType(int position) {

        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * With five photos this returns six rows: the header plus five photos.
     */
    @Override
    public int getItemCount() {

        // add one for the header
        return super.getItemCount() + 1;
    }

    private boolean isHeaderPosition(int position) {

        return position == 0;
    }

    /**
     * Adapter position 1 maps to index 0 in the base list; the header position would map to -1.
     */
    @Override
    public WallPhoto getItem(int position) {

        // subtract the header
        return super.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {

        // Position 0 gives id 1 and position 5 gives id 6, so ids follow positions and not photos.
        return position + 1;
    }

    /**
     * Holder for the photos header
     */
    class VHHeader extends RecyclerView.ViewHolder {

        /**
         * Holder for the inflated header layout; it adds nothing to the base ViewHolder.
         */
        public VHHeader(View itemView) {
            super(itemView);
        }
    }
}
