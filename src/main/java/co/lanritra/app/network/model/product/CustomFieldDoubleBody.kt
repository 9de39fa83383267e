/*
 * Field entry for a request body that sets one custom field to a number or null.
 */
package co.lanritra.app.network.model.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomFieldDoubleBody(
    @SerializedName("fieldId")
    @Expose
    var fieldId: String,
    @SerializedName("fieldValue")
    @Expose
    var fieldValue: Double?,
)
