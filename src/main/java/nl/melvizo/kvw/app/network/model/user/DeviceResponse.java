/*
 * Holds the reply to a device registration; nothing here assigns the fields, so their values come
 * only from the deserialized response.
 */
package nl.melvizo.kvw.app.network.model.user;

public class DeviceResponse {

    int id;
    String state, token, error;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getError() {
        return error;
    }
}
