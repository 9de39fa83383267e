/*
 * Response wrapper; Gson reads the single JSON object under "label" into one LabelObject.
 */
package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateCatalogueLabelResponseModel(
    @Expose
    @SerializedName("label")
    var label: LabelObject
)
