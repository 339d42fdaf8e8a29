package nl.selvador.android.libraries.odi.model;

/**
 * Reply of the video-URL lookup: the address a video can be played from.
 */
public class ODIVideoInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
