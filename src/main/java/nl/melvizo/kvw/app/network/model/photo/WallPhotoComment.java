/*
 * A comment on a wall photo, exchanged as JSON, with Gson mapping snake_case keys such as user_id
 * and created_date onto the fields. Each field has a plain getter and setter, and nothing is
 * validated or derived. The created and modified dates are read with whatever date handling the
 * Gson instance is configured with, and the invisible and deleted flags are only stored as sent;
 * nothing here hides or drops a comment.
 */
package nl.melvizo.kvw.app.network.model.photo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WallPhotoComment {

    /**
     * The integer ids default to 0 when the JSON omits them, so a 0 cannot be told apart from a
     * missing id.
     */
    @SerializedName("id")
    int     commentId;
    @SerializedName("photo")
    int     photoId;
    @SerializedName("user_id")
    int     userId;
    @SerializedName("device_id")
    int     deviceId;

    String  comment;
    String  nickname;

    @SerializedName("created_date")
    Date    created;
    @SerializedName("modified_date")
    Date    modified;

    /**
     * Both flags default to false when the JSON leaves them out.
     */
    boolean invisible;
    boolean deleted;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getComment() {
        return comment;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
