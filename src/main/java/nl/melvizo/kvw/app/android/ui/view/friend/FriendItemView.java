/*
 * Contract for a view that displays one Friend handed to bind.
 */
package nl.melvizo.kvw.app.android.ui.view.friend;

import nl.melvizo.kvw.app.database.model.user.Friend;

public interface FriendItemView {

    void bind(Friend friend);

}
