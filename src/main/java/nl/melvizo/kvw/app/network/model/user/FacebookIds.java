/*
 * Request body for FriendsService.add, carrying numeric ids under the field name friends.
 */
package nl.melvizo.kvw.app.network.model.user;

import java.util.ArrayList;

public class FacebookIds {

    private final ArrayList<Long> friends;

    public FacebookIds(ArrayList<Long> friends) {
        this.friends = friends;
    }
}
