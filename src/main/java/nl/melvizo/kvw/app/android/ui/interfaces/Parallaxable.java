package nl.melvizo.kvw.app.android.ui.interfaces;

/**
 * Follows the parallax of a scrolling view.
 */
public interface Parallaxable {

    /**
     * @param parallaxOffset progress from 0 (not scrolled) to 1.
     * @param scrollOffset   offset in pixels.
     */
    void didUpdateParallax(float parallaxOffset, int scrollOffset);
}
