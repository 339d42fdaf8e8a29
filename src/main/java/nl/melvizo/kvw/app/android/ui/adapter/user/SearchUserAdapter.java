/*
 * Lists User search results in a RecyclerView, with row views built from SearchUserView_ and
 * wrapped in a UserViewHolder. Each click toggles the row's choice state through the adapter's own
 * onItemClicked, and afterwards notifies an optional external listener. Both listeners are fixed
 * into the holder when it is created, so setExternalItemClickListener must be called before rows
 * are created for them to report clicks.
 */
package nl.melvizo.kvw.app.android.ui.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.choice.ChoiceCapableAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.ui.view.user.SearchUserView_;
import nl.melvizo.kvw.app.android.ui.view.user.UserItemView;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.annotations.EBean;

@EBean
public class SearchUserAdapter extends ChoiceCapableAdapter<User, RecyclerView.ViewHolder> implements OnItemClickListener<User, RecyclerView.ViewHolder> {
    /**
     * Private and set to this adapter, so clicks always toggle selection before the external
     * listener runs.
     */
    private OnItemClickListener<User, RecyclerView.ViewHolder> itemClickListener = this;
    OnItemClickListener<User, RecyclerView.ViewHolder> externalItemClickListener;


    /**
     * Rows already created keep the listener they captured, so a change here only affects holders
     * created afterwards.
     */
    public void setExternalItemClickListener(OnItemClickListener<User, RecyclerView.ViewHolder> externalItemClickListener) {
        this.externalItemClickListener = externalItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(SearchUserView_.build(parent.getContext()), itemClickListener, externalItemClickListener) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Binding happens before the base class is given the holder.
            userViewHolder.bind(getItem(position));
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onItemClicked(User item, RecyclerView.ViewHolder viewHolder) {
        toggleState(viewHolder);
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener<User, RecyclerView.ViewHolder> itemClickListener;
        private final OnItemClickListener<User, RecyclerView.ViewHolder> externalItemClickListener;
        private User user;

        public UserViewHolder(View itemView,
                              OnItemClickListener<User, RecyclerView.ViewHolder> itemClickListener,
                              OnItemClickListener<User, RecyclerView.ViewHolder> externalItemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            this.externalItemClickListener = externalItemClickListener;
            itemView.setOnClickListener(this);
        }

        /**
         * The user is stored for click callbacks even when the row view is not a UserItemView and
         * nothing is displayed.
         */
        public void bind(User user) {
            this.user = user;
            if (itemView instanceof UserItemView) {
                ((UserItemView) itemView).bind(user);
            }
        }

        @Override
        public void onClick(View v) {
            // Listener order matters: the choice state is already toggled by the time the external
            // listener is called.
            if (itemClickListener != null)
                itemClickListener.onItemClicked(user, this);
            if (externalItemClickListener != null)
                externalItemClickListener.onItemClicked(user, this);
        }
    }

}
