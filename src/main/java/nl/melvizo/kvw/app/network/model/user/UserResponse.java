/*
 * Reply to creating or updating a user; the fields are named exactly as their snake_case JSON
 * keys, so no annotations are needed.
 */
package nl.melvizo.kvw.app.network.model.user;

public class UserResponse {

    /**
     * Primitive, so it reads 0 when the response carries no id.
     */
    private long id;
    /**
     * Dates are kept as the raw strings from the response; nothing here parses them.
     */
    private String created_date, modified_date, token, nickname, last_login_date, state, type, error, email, motto;

    public long getId() {
        return id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public String getEmail() {
        return email;
    }

    public String getMotto() {
        return motto;
    }
}
