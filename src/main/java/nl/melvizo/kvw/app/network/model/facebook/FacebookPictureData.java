/*
 * Profile picture details parsed from JSON: the image URL and whether it is the default silhouette
 * rather than an uploaded photo.
 */
package nl.melvizo.kvw.app.network.model.facebook;

import com.google.gson.annotations.SerializedName;

public class FacebookPictureData {

    @SerializedName("is_silhouette")
    private boolean isSilhouette;
    private String  url;

    public boolean isSilhouette() {
        return isSilhouette;
    }

    public String getUrl() {
        return url;
    }
}
