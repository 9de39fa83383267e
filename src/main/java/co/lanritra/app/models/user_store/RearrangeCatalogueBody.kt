/*
 * Wraps a list of RearrangeCatalogue that Gson reads from the JSON key publishedCatalogues, not
 * catalogues.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RearrangeCatalogueBody(
        @field:Expose
        @SerializedName("publishedCatalogues")
        var catalogues: ArrayList<RearrangeCatalogue>
)
