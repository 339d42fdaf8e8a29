package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * A view that shows a countdown.
 */
public interface Countdownable {

    /**
     * @param progress 0 for the full time left, up to 1 when the time is up.
     */
    void setProgress(double progress);
}
