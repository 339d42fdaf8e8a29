package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * A host that can switch its content, e.g. from a card on the home screen.
 */
public interface NavigationHandler {

    /**
     * Opens the item with the given drawer identifier.
     */
    void openItemByIdentifier(int identifier);

    void openChallenges();
}
