/*
 * User profile sent as the JSON body when creating or updating a user, and returned in lists by
 * the user search.
 */
package nl.melvizo.kvw.app.network.model.user;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class User {

    /**
     * Read from the JSON key id; there is no setter and the constructor leaves it null, so it is
     * filled only when a User is deserialized.
     */
    @SerializedName("id")
    private Long userId;

    @Getter
    private final String nickname;
    @Getter
    private final String type;
    @Getter
    private final String emailAddress;
    @Getter
    @SerializedName("facebook_id")
    private final String facebookId;
    @Getter
    private final String motto;
    /**
     * Not final and not set by the constructor, so it stays null on locally built users.
     */
    @Getter
    private String image;

    public User(String nickname, String type, String emailAddress, String facebookId, String motto) {
        this.nickname = nickname;
        this.type = type;
        this.emailAddress = emailAddress;
        this.facebookId = facebookId;
        this.motto = motto;
    }

    public Long getUserId() {
        return userId;
    }
}
