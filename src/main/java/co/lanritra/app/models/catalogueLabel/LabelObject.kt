package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A catalogue label of the company: its id and name.
 */
data class LabelObject(
    @Expose
    @SerializedName("id")
    var id: String,
    @Expose
    @SerializedName("name")
    var name: String
)
