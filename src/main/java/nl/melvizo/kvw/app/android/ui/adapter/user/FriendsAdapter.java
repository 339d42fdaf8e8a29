/*
 * Shows a list of Friend items in a RecyclerView, with row clicks that can select rows and a
 * delete mode that shows a delete control on each row. Each row view comes from
 * FriendListItemView_ and sits in a FriendViewHolder. The holder sends row clicks to
 * itemClickListener and delete clicks to deleteListener. By default the adapter is its own click
 * listener and toggles the row's choice state. The adapter holds the delete flag and passes it to
 * every row when the row is bound.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.choice.ChoiceCapableAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.Deletable;
import nl.melvizo.kvw.app.android.ui.interfaces.OnDeleteListener;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.ui.view.friend.FriendItemView;
import nl.melvizo.kvw.app.android.ui.view.friend.FriendListItemView_;
import nl.melvizo.kvw.app.database.model.user.Friend;

import org.androidannotations.annotations.EBean;

@EBean
public class FriendsAdapter extends ChoiceCapableAdapter<Friend, RecyclerView.ViewHolder> implements
        OnItemClickListener<Friend, RecyclerView.ViewHolder> {
    /**
     * Defaults to this adapter, so row clicks go to onItemClicked. A replacement set here takes
     * over that role, and the adapter's own choice toggling then no longer runs.
     */
    OnItemClickListener<Friend, RecyclerView.ViewHolder> itemClickListener = this;
    OnDeleteListener<Friend, RecyclerView.ViewHolder> deleteListener;
    private boolean isDeleteMode = false;

    /**
     * A holder only registers for row clicks if this listener was non-null when the holder was
     * created. Holders created while it was null ignore row clicks even after a later bind sets
     * it.
     */
    public void setItemClickListener(OnItemClickListener<Friend, RecyclerView.ViewHolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnDeleteListener<Friend, RecyclerView.ViewHolder> deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Only changes the flag and does not refresh the rows. Visible rows keep their old delete
     * state until they are bound again; toggleDeleteMode refreshes them.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listeners in effect at this moment decide which click handlers the new holder
        // registers.
        return new FriendViewHolder(FriendListItemView_.build(parent.getContext()), itemClickListener, deleteListener) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendViewHolder) {
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            // Listeners are set again on every bind so that recycled holders pick up any listener
            // changed after they were created.
            friendViewHolder.bind(getItem(position), isDeleteMode);
            friendViewHolder.setItemClickListener(itemClickListener);
            friendViewHolder.setDeleteListener(deleteListener);
        }
        // The base class gets the holder only after the row data and listeners are in place.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onItemClicked(Friend item, RecyclerView.ViewHolder viewHolder) {
        // A click selects nothing while delete mode is on, or when the base class reports no
        // choice mode.
        if (!isDeleteMode && getChoiceMode() != null)
            toggleState(viewHolder);
    }

    public void toggleDeleteMode() {
        isDeleteMode = !isDeleteMode;
        // Rebinds every visible row, so that each row's showDelete call reflects the new flag.
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter and only sees the listeners passed to it.
     * friend stays null until the first bind.
     */
    private static class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Friend friend;
        private OnItemClickListener<Friend, RecyclerView.ViewHolder> itemClickListener;
        private OnDeleteListener<Friend, RecyclerView.ViewHolder> deleteListener;

        private View deleteView;

        public void setItemClickListener(OnItemClickListener<Friend, RecyclerView.ViewHolder> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setDeleteListener(OnDeleteListener<Friend, RecyclerView.ViewHolder> deleteListener) {
            this.deleteListener = deleteListener;
        }

        public FriendViewHolder(View itemView,
                                OnItemClickListener<Friend, RecyclerView.ViewHolder> itemClickListener,
                                OnDeleteListener<Friend, RecyclerView.ViewHolder> deleteListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            this.deleteListener = deleteListener;
            // The delete control only gets a handler if the row view is Deletable and actually
            // supplies a view.
            if (itemView instanceof Deletable) {
                deleteView = ((Deletable) itemView).getDeleteView();
                if (deleteView != null)
                    deleteView.setOnClickListener(this);
            }
            if (itemClickListener != null)
                itemView.setOnClickListener(this);
        }

        public void bind(Friend friend, boolean isDeleteMode) {
            this.friend = friend;
            if (itemView instanceof FriendItemView) {
                ((FriendItemView) itemView).bind(friend);
            }
            if(itemView instanceof Deletable)
                ((Deletable) itemView).showDelete(isDeleteMode);
        }

        @Override
        public void onClick(View v) {
            // A single handler serves both targets, and it tells them apart by comparing the
            // clicked view with the stored row view and delete view.
            if (v == itemView) {
                if (itemClickListener != null)
                    itemClickListener.onItemClicked(friend, this);
            } else if (v == deleteView) {
                if (deleteListener != null)
                    deleteListener.onDelete(friend, this);
            }
        }
    }

}
