package nl.melvizo.kvw.app.android.ui.adapter.choice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nl.melvizo.kvw.app.android.ui.adapter.base.BaseArrayAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.Checkable;

/**
 * Checkable item adapter
 *
 */
public abstract class ChoiceCapableAdapter<M, VH extends RecyclerView.ViewHolder>
        extends BaseArrayAdapter<M, VH> {

    /**
     * Null until setChoiceMode is called. Every method below that reads or changes a checked state
     * throws while it is null.
     */
    private ChoiceMode choiceMode;
    private ChoiceChangeListener changeListener;

    public void setChoiceMode(ChoiceMode mode) {

        choiceMode = mode;
    }

    public ChoiceMode getChoiceMode() {

        return choiceMode;
    }

    public void setChangeListener(ChoiceChangeListener changeListener) {

        this.changeListener = changeListener;
    }

    /**
     * Binding here covers only the choice state: a Checkable item view takes its state from the
     * mode by identifier, and other views are left alone.
     */
    @Override
    public void onBindViewHolder(VH vh, int position) {

        final View itemView = vh.itemView;

        // For Checkable views
        if (choiceMode != null) {

            // Views made non-clickable while there was no mode take clicks again.
            itemView.setClickable(true);

            // Check if you are checkable
            if (itemView instanceof Checkable) {

                final Checkable checkableView = (Checkable) itemView;
                checkableView.setState(choiceMode.isChecked(checkableView.getIdentifier()));
            }
        } else {

            // Without a choice mode, item views are made non-clickable.
            itemView.setClickable(false);
        }
    }

    public void clearChoiceMode() {

        // if we have a mode
        if (choiceMode != null) {

            choiceMode.clear();
            // Clearing can affect every item, so all bound views are refreshed.
            notifyDataSetChanged();
        }
    }

    /**
     * Toggle the current checked state.
     *
     * @param vh The viewholder we are toggling
     */
    public void toggleState(VH vh) {

        // we need to have a mode
        if (choiceMode == null) {

            throw new RuntimeException("ChoiceMode has not been set");
        }

        // if we are a checkable view
        if (vh.itemView instanceof Checkable) {

            // get our identifier
            final Checkable view = (Checkable) vh.itemView;
            final String identifier = view.getIdentifier();

            // update the checked state
            final boolean currentState = getChoiceMode().isChecked(identifier);
            // Views that are not Checkable are ignored: no state change and no listener call.
            setCheckedState(vh, identifier, !currentState);
        }
    }

    /**
     * Set the checked state for the provided viewholder and identifier,
     * it will update the choicemode and notify the adapter, it will also
     * fire the changelistener if it has been set.
     *
     * @param vh         The viewholder we are updating
     * @param identifier The identifier of this checkable
     * @param state      New state
     */
    public void setCheckedState(VH vh, String identifier, boolean state) {

        // validate we have a mode
        if (choiceMode == null) {

            throw new RuntimeException("ChoiceMode has not been set");
        }

        // update the state
        choiceMode.setChecked(identifier, state);

        // a single choice can affect other items, so refresh all of them
        if (choiceMode.isSingleMode()) {

            // In single mode, checking one item unchecks the previous one, whose position is
            // unknown here, so everything rebinds.
            notifyDataSetChanged();
        } else {

            notifyItemChanged(vh.getAdapterPosition());
        }

        // Dispatch
        if (changeListener != null) {

            // The listener receives the requested state, not one read back from the mode. A
            // multiple mode at its limit may have ignored the check.
            changeListener.onChange(identifier, state);
        }
    }

    /**
     * Allow the user to check if an identifier is checked
     *
     * @param identifier The identifier to check
     * @return True if it's checked in the currently active state manager
     */
    public boolean isChecked(String identifier) {

        // we need to have a mode
        if (choiceMode == null) {

            throw new RuntimeException("ChoiceMode has not been set");
        }

        return choiceMode.isChecked(identifier);
    }

    /**
     * When saving, forward the state to the mode
     *
     * @param state The bundle to write the state to
     */
    public void onSaveInstanceState(final Bundle state) {

        if (choiceMode == null) {

            throw new RuntimeException("ChoiceMode has not been set");
        }
        choiceMode.onSaveInstanceState(state);
    }

    /**
     * When restoring, forward the state to the mode
     *
     * @param state The bundle to read the state from
     */
    public void onRestoreInstanceState(final Bundle state) {


        if (choiceMode == null) {

            throw new RuntimeException("ChoiceMode has not been set");
        }
        choiceMode.onRestoreInstanceState(state);
    }
}
