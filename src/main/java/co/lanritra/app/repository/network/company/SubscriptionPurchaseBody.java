/*
 * Immutable Gson request body for a Play subscription purchase. All five values are set once in
 * the constructor. token and purchaseToken are separate fields sent under their own keys, and
 * pastPurchase, being a primitive, is always sent as true or false.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Play subscription purchase reported to the server, which verifies the purchase token before it
 * activates the plan. pastPurchase is true when the purchase is being restored.
 */
public class SubscriptionPurchaseBody {

    @SerializedName("companyId")
    @Expose
    private final String companyId;

    @SerializedName("token")
    @Expose
    private final String token;

    @SerializedName("purchaseToken")
    @Expose
    private final String purchaseToken;

    @SerializedName("sku")
    @Expose
    private final String sku;

    @SerializedName("pastPurchase")
    @Expose
    private final boolean pastPurchase;

    public SubscriptionPurchaseBody(String companyId, String token, String purchaseToken, String sku, boolean pastPurchase) {
        this.companyId = companyId;
        this.token = token;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.pastPurchase = pastPurchase;
    }
}
