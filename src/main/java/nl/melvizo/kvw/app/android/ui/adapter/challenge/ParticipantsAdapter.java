/*
 * RecyclerView adapter that builds one ParticipantView per row and binds each ChallengeParticipant
 * to it together with its adapter position.
 */
package nl.melvizo.kvw.app.android.ui.adapter.challenge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.view.challenge.ParticipantItemView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ParticipantView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ParticipantView_;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ParticipantsAdapter extends BaseArrayAdapter<ChallengeParticipant, RecyclerView.ViewHolder> {

    /**
     * Injected root context, used to build the rows instead of the parent's context.
     */
    @RootContext
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same view type and is built from the injected context.
        ParticipantView itemView = ParticipantView_.build(context);

        return new RecyclerView.ViewHolder(itemView) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed along with the participant, so the view knows where its row sits
        // in the list.
        if (holder.itemView instanceof ParticipantItemView) {
            ((ParticipantItemView) holder.itemView).bind(getItem(position), position);
        }
    }
}
