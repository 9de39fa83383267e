/*
 * Wraps the special offer under the JSON key "offer" so Gson can parse the envelope.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SpecialPlanOfferParentResponseBody(
    @Expose
    @SerializedName("offer")
    var offer: SpecialOfferResponseBody
)
