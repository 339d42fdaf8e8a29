package nl.melvizo.kvw.app.android.ui.adapter.choice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Choice mode which allows multiple identifiers to be checked.
 */
public class MultipleChoiceMode implements ChoiceMode {

    private static final String CHOICE_IDENTIFIERS = "choice_identifiers";

    private int maxCheckedItems = 0;
    /**
     * Identifiers are unique, so checking one twice keeps a single entry.
     */
    private Set<String> checkedIdentifiers = new HashSet<>();
    private boolean checkMaxItems = false;

    /**
     * Set the max value of checked items, only enforced when checkMaxItems has been set to true.
     *
     * @param maxCheckedItems max value (should be greater than defaultValue 0)
     */
    public void setMaxCheckedItems(int maxCheckedItems) {

        this.maxCheckedItems = maxCheckedItems;
    }

    public void setCheckMaxItems(boolean checkMaxItems) {

        this.checkMaxItems = checkMaxItems;
    }

    @Override
    public boolean isSingleMode() {

        return false;
    }


    @Override
    public void setChecked(String identifier, boolean isChecked) {

        if (isChecked) {

            // we need to check if we didn't check too much images.
            if (!checkMaxItems || (checkedIdentifiers.size() < maxCheckedItems)) {

                // With the limit on, new identifiers are ignored once the set holds
                // maxCheckedItems or more. For example, with a max of 3 and 3 checked, a fourth is
                // dropped. With a max of 0, nothing is ever added.
                checkedIdentifiers.add(identifier);
            }
        } else {

            // Removing an identifier that is not checked does nothing.
            checkedIdentifiers.remove(identifier);
        }
    }

    @Override
    public boolean isChecked(String identifier) {

        return checkedIdentifiers.contains(identifier);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        final ArrayList<String> states = new ArrayList<>();
        for (String identifier : checkedIdentifiers) {

            states.add(identifier);
        }
        // Saved as a list because Bundle has no string-set type. The order follows the HashSet.
        outState.putStringArrayList(CHOICE_IDENTIFIERS, states);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        final ArrayList<String> identifiers = savedInstanceState.getStringArrayList(CHOICE_IDENTIFIERS);
        if (identifiers != null) {

            // Restoring replaces the whole set. A bundle without the key leaves the current
            // selection as it is.
            checkedIdentifiers = new HashSet<>(identifiers);
        }
    }

    @Override
    public int size() {

        return checkedIdentifiers.size();
    }

    @Override
    public void clear() {

        checkedIdentifiers.clear();
    }

    @Override
    public String getSelectedIdentifier() {

        return "";
    }

    @Override
    public Set<String> getSelectedIdentifiers() {

        // Returns the live set, so changes made through it alter the selection.
        return checkedIdentifiers;
    }

    @Override
    public ArrayList<String> getSelectedIdentifiersAsList() {

        ArrayList<String> result = new ArrayList<>();
        result.addAll(checkedIdentifiers);
        return result;
    }
}
