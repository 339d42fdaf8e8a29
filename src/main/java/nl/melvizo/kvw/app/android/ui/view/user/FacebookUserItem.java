/*
 * Contract for views that display a FacebookUser handed to bind.
 */
package nl.melvizo.kvw.app.android.ui.view.user;

import nl.melvizo.kvw.app.network.model.facebook.FacebookUser;

public interface FacebookUserItem {
	
	void bind(FacebookUser user);
}
