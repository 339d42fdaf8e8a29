/*
 * One parsed page of a Facebook friends list: the user entries plus the paging link to the next
 * page.
 */
package nl.melvizo.kvw.app.network.model.facebook;

import java.util.List;

public class FacebookFriendsResponse {
    private List<FacebookUser> data;
    private FacebookPaging     paging;

    public List<FacebookUser> getData() {
        return data;
    }

    public FacebookPaging getPaging() {
        return paging;
    }
}
