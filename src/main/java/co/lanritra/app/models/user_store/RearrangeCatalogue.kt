/*
 * Describes one catalogue as Gson reads it for reordering: its id, title, product count and a
 * productImage that may be null.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RearrangeCatalogue(
        @field:Expose
        @SerializedName("id")
        var id: String,
        @field:Expose
        @SerializedName("title")
        var title: String,
        @field:Expose
        @SerializedName("productImage")
        var productImage: String?,
        @field:Expose
        @SerializedName("productsCount")
        var productsCount: Int
)
