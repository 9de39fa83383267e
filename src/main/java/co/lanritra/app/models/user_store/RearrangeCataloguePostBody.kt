/*
 * Request wrapper that Gson writes as a catalogues array of id and position pairs.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RearrangeCataloguePostBody(
        @field:Expose
        @SerializedName("catalogues")
        var catalogues: ArrayList<RearrangeCataloguePostRequestBody>
)
