/*
 * Request body for the other FriendsService.add overload, with string ids under friends.
 */
package nl.melvizo.kvw.app.network.model.user;

import java.util.ArrayList;

public class FriendIds {

    private final ArrayList<String> friends;

    public FriendIds(ArrayList<String> friends) {
        this.friends = friends;
    }
}
