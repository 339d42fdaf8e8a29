/*
 * Reply to VideoService.fragments, pairing the server's time string with a list of the database
 * model's VideoFragment objects.
 */
package nl.melvizo.kvw.app.network.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.melvizo.kvw.app.database.model.video.VideoFragment;

public class VideoFragments {

    /**
     * Kept as the raw string the server sends; nothing here parses it.
     */
    @SerializedName("server_time")
    String serverTime;

    /**
     * Filled from the JSON key fragments rather than the field name.
     */
    @SerializedName("fragments")
    List<VideoFragment> videoFragments;

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setVideoFragments(List<VideoFragment> videoFragments) {
        this.videoFragments = videoFragments;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<VideoFragment> getVideoFragments() {
        return videoFragments;
    }

}
