/*
 * Holds one catalogue entry as Gson reads it from JSON, with five serialized fields followed by
 * three properties kept only on the client.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PublishedCatalogues(
        @field:Expose
        @SerializedName("id")
        var id: String,

        @field:Expose
        @SerializedName("title")
        var title: String,

        @field:Expose
        @SerializedName("productImages")
        var productImages: ArrayList<String>,

        @field:Expose
        @SerializedName("productsCount")
        var productsCount: Int,

        @field:Expose
        @SerializedName("datePublished")
        var datePublished: String,
        var viewType: ViewType = ViewType.CATALOGUE,
        var isSelected: Boolean = false,
        var progress: Boolean = false
)
