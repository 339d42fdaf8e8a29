/*
 * Contract for views that display an app User handed to bind.
 */
package nl.melvizo.kvw.app.android.ui.view.user;

import nl.melvizo.kvw.app.network.model.user.User;

public interface UserItemView {
	
	void bind(User user);
}
