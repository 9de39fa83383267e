package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body creating a catalogue label with this name.
 */
data class LabelRequestObject(
    @Expose
    @SerializedName("name")
    var title: String
)
