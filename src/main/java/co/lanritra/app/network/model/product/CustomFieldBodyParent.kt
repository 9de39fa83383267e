/*
 * Request body that pairs a product id with its field entries, sent under the "fieldsData" key.
 */
package co.lanritra.app.network.model.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomFieldBodyParent(
    @SerializedName("productId")
    @Expose
    var productId: String,
    @SerializedName("fieldsData")
    @Expose
    var fields: ArrayList<Any>,
)
