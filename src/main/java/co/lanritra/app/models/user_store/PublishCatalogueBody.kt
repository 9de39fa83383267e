/*
 * Gson request body that names catalogues by id in catalogueIds and sends one publish flag
 * alongside the whole list.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PublishCatalogueBody(
        @field:Expose
        @SerializedName("catalogueIds")
        var catalogueIds: ArrayList<String>,

        @field:Expose
        @SerializedName("publish")
        var publish: Boolean
)
