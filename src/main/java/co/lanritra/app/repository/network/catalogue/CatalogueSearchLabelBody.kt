/*
 * Gson-mapped request body for a paged catalogue search by label ids that leaves out one
 * catalogue.
 */
package co.lanritra.app.repository.network.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * labelIds is serialized under the JSON key catalogueLabelIds, and page is sent as a String, not a
 * number.
 */
data class CatalogueSearchLabelBody(

    @SerializedName("page")
    @Expose
    var page: String,

    @SerializedName("client")
    @Expose
    var client: String,

    @SerializedName("excludeCatalogueId")
    @Expose
    var excludeCatalogueId : String,

    @SerializedName("version")
    @Expose
    var version: Int,

    @SerializedName("catalogueLabelIds")
    @Expose
    var labelIds: ArrayList<String>
)
