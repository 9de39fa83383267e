/*
 * Carries one flag read from JSON; as a Boolean it stays null when the key is absent, so it needs
 * a check before unboxing.
 */
package co.lanritra.app.models.paymentdashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the company has a payment gateway set up.
 */
public class GatewayExistsModel {

    @SerializedName("exists")
    @Expose
    private Boolean exists;

    public Boolean getExists() {
        return exists;
    }
}
