package co.lanritra.app.models.catalogueLabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body renaming the catalogue label with this id.
 */
data class EditLabelObject(
    @Expose
    @SerializedName("id")
    var id: String,
    @Expose
    @SerializedName("name")
    var title: String
) {
    /**
     * The label's new name.
     */
    val name: String
        get() = title
}
