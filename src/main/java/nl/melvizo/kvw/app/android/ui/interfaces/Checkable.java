package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * An item view whose checked state a choice mode keeps by identifier.
 */
public interface Checkable {

    /**
     * @return the identifier the choice mode stores the checked state under.
     */
    String getIdentifier();

    void setState(boolean isChecked);
}
