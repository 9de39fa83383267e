/*
 * Request body holding label IDs in a list; Gson writes them as a JSON array in the same order as
 * the list.
 */
package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CatalogueLabelReorderRequest(
    @Expose
    @SerializedName("labelIds")
    var labelIds: ArrayList<String>
    )
