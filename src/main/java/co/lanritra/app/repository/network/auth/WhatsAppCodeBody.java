/*
 * Gson request body with a single immutable field, the code, which is set in the constructor and
 * serialized under the key code.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The one-time sign-in code sent to v1/auth/whatsapp/code and v1/auth/whatsapp/verify.
 */
public class WhatsAppCodeBody {

    @SerializedName("code")
    @Expose
    private final String code;

    public WhatsAppCodeBody(String code) {
        this.code = code;
    }
}
