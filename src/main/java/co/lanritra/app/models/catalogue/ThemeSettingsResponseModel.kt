/*
 * Wraps the list of theme settings found under the JSON key "values" for Gson.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ThemeSettingsResponseModel(
    @Expose
    @SerializedName("values")
    val values: ArrayList<ThemeSettingsModel>,
)
