/*
 * Keeps at most one checked identifier in a single field, so checking a new identifier replaces
 * the previous one. Size, the list view and the bundle save and restore all come from that field,
 * while getSelectedIdentifiers returns a new empty set on every call.
 */
package nl.melvizo.kvw.app.android.ui.adapter.choice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Choice mode which allows a single identifier to be checked.
 */
public class SingleChoiceMode implements ChoiceMode {

    /**
     * Bundle key under which the selected identifier is saved and restored.
     */
    private static final String CHOICE_IDENTIFIER = "choice_identifier";

    /**
     * Null means nothing is selected; size and the list view both rely on this.
     */
    private String selectedIdentifier = null;

    @Override
    public boolean isSingleMode() {

        // Returning true makes ChoiceCapableAdapter.setCheckedState refresh every row, because
        // checking one item can uncheck another.
        return true;
    }

    @Override
    public void setChecked(String identifier, boolean isChecked) {

        if (isChecked) {

            selectedIdentifier = identifier;
        } else {

            // Unchecking clears the selection whatever identifier is passed: with "b" selected,
            // setChecked("a", false) leaves nothing selected.
            selectedIdentifier = null;
        }
    }

    @Override
    public boolean isChecked(String identifier) {

        // The identifier must be non-null because equals is called on it; with nothing selected,
        // equals(null) gives false.
        return identifier.equals(selectedIdentifier);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(CHOICE_IDENTIFIER, selectedIdentifier);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // If the key is missing, the null default is used, so restoring clears any selection.
        selectedIdentifier = savedInstanceState.getString(CHOICE_IDENTIFIER, null);
    }

    @Override
    public int size() {

        return selectedIdentifier == null ? 0 : 1;
    }

    @Override
    public void clear() {

        selectedIdentifier = null;
    }

    @Override
    public String getSelectedIdentifier() {

        return selectedIdentifier;
    }

    @Override
    public Set<String> getSelectedIdentifiers() {

        // A fresh set on each call, so changing it never touches the selection.
        return new HashSet<>();
    }

    @Override
    public ArrayList<String> getSelectedIdentifiersAsList() {

        ArrayList<String> result = new ArrayList<>();
        // The list holds either no element or one element.
        if (selectedIdentifier != null) {

            result.add(selectedIdentifier);
        }
        return result;
    }
}
