/*
 * Gson response holding a list of PublishedCatalogues and a nullable totalCount, which stays null
 * when the JSON omits that key.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StoreCataloguesResponse(
        @field:Expose
        @SerializedName("catalogues")
        var catalogues: ArrayList<PublishedCatalogues>,

        @field:Expose
        @SerializedName("totalCount")
        var totalCount: Int?

)
