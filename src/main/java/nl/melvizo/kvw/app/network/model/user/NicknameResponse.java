/*
 * Reply to UserService.isValidNickname; valid stays false when the body leaves it out.
 */
package nl.melvizo.kvw.app.network.model.user;

public class NicknameResponse {

    boolean valid;

    public boolean isValid() {
        return valid;
    }
}
