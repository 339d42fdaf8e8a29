/*
 * RecyclerView adapter that shows one header row at position 0, followed by the challenges. The
 * item count is the list size plus one, and getItem shifts positions down by one, so adapter
 * position n maps to list index n−1. The header view and the click listener must be set before the
 * RecyclerView creates its holders, because both are read at creation time. Binding reloads each
 * challenge from the database, along with its local and owner, before handing it to the view.
 */
package nl.melvizo.kvw.app.android.ui.adapter.challenge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.sql.SQLException;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeHeaderView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeItemView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeView_;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;

import org.androidannotations.annotations.EBean;

import timber.log.Timber;

@EBean
public class ChallengeAdapter
        extends BaseArrayAdapter<Challenge, RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: TYPE_HEADER only for position 0, TYPE_ITEM for every
     * other position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ChallengeHeaderView headerView;
    private OnItemClickListener<Challenge, RecyclerView.ViewHolder> onItemClickListener;

    public void setHeaderView(ChallengeHeaderView headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener<Challenge, RecyclerView.ViewHolder> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        if (viewType == TYPE_HEADER) {
            // The header holder wraps the single view given to setHeaderView;
            // RecyclerView.ViewHolder rejects a null view.
            result = new RecyclerView.ViewHolder(headerView) { };
        } else if (viewType == TYPE_ITEM) {
            ChallengeView itemView = ChallengeView_.build(parent.getContext());
            result = new ChallengeViewHolder(itemView, onItemClickListener);
        } else {
            // Only the two known types can be created.
            throw new RuntimeException("Could not find viewType");
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is static and gets no bind call.
        if (!isHeaderPosition(position)) {
            // The holder itself implements ChallengeItemView, so the check passes for item rows.
            if (holder instanceof ChallengeItemView) {
                ((ChallengeItemView) holder).bind(getItem(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // With three challenges this returns 4; the row at position 1 shows the challenge at list
        // index 0.
        return super.getItemCount() + 1;
    }

    @Override
    public Challenge getItem(int position) {
        // Takes an adapter position, not a list index; position 0 would ask the base list for
        // index −1.
        return super.getItem(position - 1);
    }

    private static class ChallengeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ChallengeItemView {

        private final static String TAG = ChallengeViewHolder.class.getSimpleName();
        private Challenge challenge;
        /**
         * Captured when the holder is built, so a later setOnItemClickListener does not reach
         * holders that already exist.
         */
        OnItemClickListener<Challenge, RecyclerView.ViewHolder> onItemClickListener;

        public ChallengeViewHolder(View itemView,
                                   OnItemClickListener<Challenge, RecyclerView.ViewHolder> onItemClickListener) {
            super(itemView);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Passes the last bound challenge, which is still null if the row is clicked
                // before its first bind.
                onItemClickListener.onItemClicked(challenge, this);
            }
        }

        @Override
        public void bind(Challenge challenge) {
            this.challenge = challenge;

            // Refresh children as well
            try {
                // A SQLException is logged and binding goes on with whatever data was already
                // loaded.
                challenge.refresh();

                if (challenge.getLocal() != null) {
                    challenge.getLocal().refresh();
                }

                if (challenge.getOwner() != null) {
                    challenge.getOwner().refresh();
                }
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }

            // The view receives the challenge only if it implements ChallengeItemView.
            if (itemView instanceof ChallengeItemView) {
                ((ChallengeItemView) itemView).bind(challenge);
            }
        }
    }
}
