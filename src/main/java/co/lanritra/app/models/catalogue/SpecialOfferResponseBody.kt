/*
 * Carries one special offer parsed by Gson from JSON, with its text, expiry, currency, integer
 * payable amount, payment link and offered plans.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so an absent key can leave a non-null property null.
 */
data class SpecialOfferResponseBody(
    @Expose
    @SerializedName("title")
    var title: String,
    @Expose
    @SerializedName("subtitle")
    var subtitle: String,
    @Expose
    @SerializedName("expiryTime")
    var expiryTime: String,
    @Expose
    @SerializedName("currencyCode")
    var currencyCode: String,
    @Expose
    @SerializedName("payableAmount")
    var payableAmount: Int,
    @Expose
    @SerializedName("paymentLink")
    var paymentLink: String,
    @Expose
    @SerializedName("plans")
    var plans: ArrayList<SpecialPlanResponseBody>,
)
