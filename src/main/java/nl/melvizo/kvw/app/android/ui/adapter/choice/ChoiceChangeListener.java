package nl.melvizo.kvw.app.android.ui.adapter.choice;

/**
 * Dispatch changes to the parent object
 *
 *
 */
public interface ChoiceChangeListener {

    /**
     * Fired when the checked state changes
     *
     * @param itemIdentifier The item we are changing the state for
     * @param state          The state the item is being switched to
     */
    void onChange(String itemIdentifier, boolean state);
}
