/*
 * Lists photo comments below one leading header row and groups them under sticky date headers.
 * Adapter positions are shifted by one: getItemCount adds the header row and getItem subtracts it,
 * so position 1 is the first comment. getHeaderId and onBindHeaderViewHolder both turn a comment's
 * creation date into a group using baseDate. update and addLocalComment reset baseDate to the
 * current time before they change the list, so every group is measured from the same moment.
 */
package nl.melvizo.kvw.app.android.ui.adapter.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Date;
import java.util.List;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentHeaderView;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentHeaderView_;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentView;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentView_;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentsHeaderView;
import nl.melvizo.kvw.app.android.ui.view.photo.CommentsHeaderView_;
import nl.melvizo.kvw.app.android.utility.DateUtil;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Comments adapter with a leading header and sticky date headers
 *
 *
 */
@EBean
public class CommentsAdapter
        extends BaseArrayAdapter<WallPhotoComment, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    // the view types in this adapter.
    private static final int TYPE_ITEM = 1;
    /**
     * View type for the leading header row at position 0; comments use TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;

    // the base date for grouping
    private Date baseDate;


    /**
     * The header row is wrapped in VHHeader and each comment in an anonymous holder; any other
     * type throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final Context context = parent.getContext();
        final RecyclerView.ViewHolder vh;

        if (viewType == TYPE_ITEM) {

            vh = new RecyclerView.ViewHolder(CommentView_.build(context)) {
            };
        } else if (viewType == TYPE_HEADER) {

            vh = new VHHeader(
                    CommentsHeaderView_.build(parent.getContext()));
        } else {

            throw new RuntimeException("There is no type that matches the type " +
                    viewType +
                    " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        // Only comment rows are bound, so the leading header never reaches getItem and its index
        // of -1.
        if (vh.itemView instanceof CommentView) {

            CommentView view = (CommentView) vh.itemView;
            WallPhotoComment comment = getItem(position);
            view.bind(comment);
        }
    }

    @Override
    public long getHeaderId(int position) {

        // -1 is kept for the leading header row, which has no comment and so no date group.
        long groupId = -1;

        // If it's not a header
        if (!isHeaderPosition(position)) {

            WallPhotoComment comment = getItem(position);
            // Comments that get the same group value from DateUtil.groupDate share one sticky
            // header.
            groupId = DateUtil.groupDate(comment.getCreated(), baseDate);
        }
        return groupId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        return new RecyclerView.ViewHolder(CommentHeaderView_.build(parent.getContext())) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

        CommentHeaderView header = (CommentHeaderView) vh.itemView;
        // getItem is the shifted override, so adapter position 2 reads the second comment.
        Date date = getItem(position).getCreated();
        int dateGroup = DateUtil.groupDate(date, baseDate);
        // The label is built from the group and the comment's own date, using the header view's
        // context for resources.
        header.bind(DateUtil.labelForGroup(dateGroup, header.getContext(), date));
    }

    @Override
    public int getItemViewType(int position) {

        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * With three comments this returns four rows: the header plus three comments.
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
     * Adapter position 1 maps to index 0 in the base list, and position 3 maps to index 2.
     */
    @Override
    public WallPhotoComment getItem(int position) {

        // subtract the header
        return super.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {

        // Position 0 gives id 1 and position 4 gives id 5, so ids follow positions and not
        // comments.
        return position + 1;
    }

    @UiThread
    public void update(List<WallPhotoComment> comments) {

        // baseDate is reset before the list is replaced, so the new comments are grouped against
        // the current time.
        baseDate = new Date();
        clear();
        addAll(comments);
    }

    /**
     * Adds a locally available comment at the top of the list
     *
     * @param comment the local available comment
     */
    public void addLocalComment(WallPhotoComment comment) {

        baseDate = new Date();
        // Index 0 in the base list is adapter position 1, just below the leading header.
        add(0, comment);
    }

    /**
     * Holder for the comments header
     */
    private class VHHeader
            extends RecyclerView.ViewHolder {

        /**
         * Holder for the CommentsHeaderView created for TYPE_HEADER; it adds nothing to the base
         * ViewHolder.
         */
        public VHHeader(CommentsHeaderView itemView) {
            super(itemView);
        }
    }
}
