/*
 * Response wrapper; Gson reads the JSON array "labels" into the singular property label as
 * LabelObject entries.
 */
package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CatalogueLabelResponseModel(
    @Expose
    @SerializedName("labels")
    var label: ArrayList<LabelObject>
)
