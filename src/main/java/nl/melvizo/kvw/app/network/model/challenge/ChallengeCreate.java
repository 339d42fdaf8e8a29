/*
 * Request body for creating a challenge: a title, the invited users sent as invited_users, and a
 * category id; Lombok @Data adds getters, equals, hashCode and toString.
 */
package nl.melvizo.kvw.app.network.model.challenge;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data public class ChallengeCreate {
    private final String       title;
    @SerializedName("invited_users")
    private final List<String> users;
    private final long         category;

    public ChallengeCreate(String title, List<String> users, long category) {
        this.title = title;
        this.users = users;
        this.category = category;
    }
}
