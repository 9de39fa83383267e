/*
 * Gson-filled answer holding a status string and a token. Check status before reading the token,
 * since the token is only meaningful on SUCCESS; both are null when absent from the JSON.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the WhatsApp and Truecaller sign-in calls, also posted on the EventBus. status is
 * "SUCCESS" (token then holds the custom sign-in token) or "CODE_NOT_FOUND" while the code has not
 * reached the server yet.
 */
public class WhatsAppTokenModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("token")
    @Expose
    private String token;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
