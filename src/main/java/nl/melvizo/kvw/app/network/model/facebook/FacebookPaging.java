/*
 * Paging block of a Facebook list; next stays null when the JSON has no such field.
 */
package nl.melvizo.kvw.app.network.model.facebook;

public class FacebookPaging {
    private String next;

    public String getNext() {
        return next;
    }
}
