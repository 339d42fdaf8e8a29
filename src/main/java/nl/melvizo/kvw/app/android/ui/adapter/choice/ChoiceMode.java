package nl.melvizo.kvw.app.android.ui.adapter.choice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

/**
 * Interface which enforces the implementation of the ChoiceMode,
 * whenever the ChoiceMode is set for the adapter the correct ChoiceMode
 * implementation will be placed there and the user will no longer have to worry about multiple or
 * single selection modes,
 */
public interface ChoiceMode {

    /**
     * Some applications implement a single choice mode implementation
     * @return True when a single item can be selected
     */
    boolean isSingleMode();

    /**
     * When setting the checked state this is the way to communicate with the modeManager
     * @param identifier The identifier to change
     * @param checked True for selected
     */
    void setChecked(String identifier, boolean checked);

    /**
     * Query a state for a given identifier.
     * @param identifier The identifier for this item
     * @return True when it's checked, otherwise false
     */
    boolean isChecked(String identifier);

    /**
     * Save the current selected identifiers.
     * @param outState The bundle to write them to
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Restore the current set of identifiers.
     * @param savedInstanceState The bundle to read them from
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * The amount of items which are currently selected, this can be N amount or at most 1
     * @return the amount of items which are checked
     */
    int size();

    /**
     * Clear the current selection.
     */
    void clear();

    /**
     * Return the selected identifier, for multiple selections this will always be empty
     * @return returns the selected identifier
     */
    String getSelectedIdentifier();

    /**
     * Return the multiple selected identifiers, for single selections this will always be empty
     * @return returns the selected identifiers
     */
    Set<String> getSelectedIdentifiers();

    /**
     * Return the selected identifiers as list.
     * @return returns all the selected items as a list.
     */
    ArrayList<String> getSelectedIdentifiersAsList();
}
