/*
 * Gson model of one product custom field. Id, type and name are non-null in Kotlin, while value
 * and visibility may be null.
 */
package co.lanritra.app.network.model.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomField(
    @SerializedName("fieldId")
    @Expose
    var fieldId: String,
    @SerializedName("fieldType")
    @Expose
    var fieldType: String,
    @SerializedName("fieldName")
    @Expose
    var fieldName: String,
    @SerializedName("fieldValue")
    @Expose
    var fieldValue: String?,
    @SerializedName("visibility")
    @Expose
    var visibility: String?,
)
