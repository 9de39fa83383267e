/*
 * Describes one plan inside a special offer, as Gson reads it from the offer's plans array.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Amounts stay strings, unlike the offer's integer payableAmount.
 */
data class SpecialPlanResponseBody(
    @Expose
    @SerializedName("displayName")
    var displayName: String,
    @Expose
    @SerializedName("originalAmount")
    var originalAmount: String,
    @Expose
    @SerializedName("discountedAmount")
    var discountedAmount: String,
    @Expose
    @SerializedName("amountSuffix")
    var amountSuffix: String,
)
