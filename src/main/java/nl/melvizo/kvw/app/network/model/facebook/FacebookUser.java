/*
 * Facebook user with final name and id; only picture can be set after construction.
 */
package nl.melvizo.kvw.app.network.model.facebook;

import lombok.Data;
import lombok.Setter;

@Data public class FacebookUser {
    private final String          name;
    private final String          id;

    @Setter private FacebookPicture picture;

}
