/*
 * Gson reads one flag. As a primitive it defaults to false when the key is missing, so an absent
 * key reads as not subscribed.
 */
package co.lanritra.app.repository.network.whatsapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/whatsapp/subscribed-status: whether the user gets updates on WhatsApp.
 */
public class WhatsappSubscribeStatusModel {

    @SerializedName("displayStatus")
    @Expose
    private boolean displayStatus;

    public boolean getDisplayStatus() {
        return displayStatus;
    }
}
