/*
 * Carries one push identifier, serialized under the key push_identifier; Lombok generates its
 * constructor and getter.
 */
package nl.melvizo.kvw.app.network.model.user;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PushRequest {

    @SerializedName("push_identifier")
    private final String pushIdentifier;

}
