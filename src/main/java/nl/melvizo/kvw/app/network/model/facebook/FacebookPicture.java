/*
 * Wraps the nested data object of a Facebook picture field.
 */
package nl.melvizo.kvw.app.network.model.facebook;

public class FacebookPicture {
    private FacebookPictureData data;

    public FacebookPictureData getData() {
        return data;
    }
}
