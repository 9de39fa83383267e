/*
 * Request body that Gson writes with two lists, one of catalogue IDs and one of label IDs, under
 * the keys catalogueIds and labelIds.
 */
package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CatalogueAttachLabelRequest(
    @Expose
    @SerializedName("catalogueIds")
    var catalogueIds: ArrayList<String>,

    @Expose
    @SerializedName("labelIds")
    var labelIds: ArrayList<String>

)
