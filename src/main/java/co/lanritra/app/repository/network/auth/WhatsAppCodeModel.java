/*
 * Gson-filled answer with one field; getWhatsappNumber returns null when the server leaves
 * whatsappNumber out of the JSON.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of v1/auth/whatsapp/code: the WhatsApp number the user messages the code to.
 */
public class WhatsAppCodeModel {

    @SerializedName("whatsappNumber")
    @Expose
    private String whatsappNumber;

    public String getWhatsappNumber() {
        return whatsappNumber;
    }
}
