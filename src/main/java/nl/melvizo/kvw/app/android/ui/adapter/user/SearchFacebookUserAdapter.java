/*
 * Lists FacebookUser results in a RecyclerView where tapping a row toggles its choice state. Each
 * row view comes from SearchFacebookUserView_ and sits in a UserViewHolder. A click first goes to
 * the adapter's own onItemClicked and then to an optional external listener. The holder receives
 * both listeners when it is created, so the external listener has to be set before rows are
 * created.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.choice.ChoiceCapableAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.ui.view.user.FacebookUserItem;
import nl.melvizo.kvw.app.android.ui.view.user.SearchFacebookUserView_;
import nl.melvizo.kvw.app.network.model.facebook.FacebookUser;

import org.androidannotations.annotations.EBean;

@EBean
public class SearchFacebookUserAdapter extends ChoiceCapableAdapter<FacebookUser, RecyclerView.ViewHolder> implements OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> {
    /**
     * Always this adapter and private, so every click toggles selection whatever external listener
     * is present.
     */
    private OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> itemClickListener = this;
    OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> externalItemClickListener;


    /**
     * Holders keep the listener they were given at creation in a final field. A listener set after
     * rows exist only reaches rows created later.
     */
    public void setExternalItemClickListener(OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> externalItemClickListener) {
        this.externalItemClickListener = externalItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(SearchFacebookUserView_.build(parent.getContext()), itemClickListener, externalItemClickListener) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The base class gets the holder only after the user is bound.
            userViewHolder.bind(getItem(position));
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onItemClicked(FacebookUser item, RecyclerView.ViewHolder viewHolder) {
        toggleState(viewHolder);
    }

    /**
     * Implements FacebookUserItem itself, and its bind passes the user on to the row view if the
     * row view implements that interface too.
     */
    private static class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FacebookUserItem {
        private final OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> itemClickListener;
        private final OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> externalItemClickListener;
        private FacebookUser user;

        public UserViewHolder(View itemView,
                              OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> itemClickListener,
                              OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> externalItemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            this.externalItemClickListener = externalItemClickListener;
            // Clicks are always registered, even when both listeners are null; onClick then does
            // nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(FacebookUser user) {
            this.user = user;
            if (itemView instanceof FacebookUserItem) {
                ((FacebookUserItem) itemView).bind(user);
            }
        }

        @Override
        public void onClick(View v) {
            // Selection is toggled before the external listener runs, so the external listener
            // sees the updated choice state.
            if (itemClickListener != null)
                itemClickListener.onItemClicked(user, this);
            if (externalItemClickListener != null)
                externalItemClickListener.onItemClicked(user, this);
        }
    }
}
