/*
 * Wraps the settings response, whose experiments object Gson maps into ExperimentsModel.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SettingsResponseModel(
        @Expose @SerializedName("experiments") val experiments: ExperimentsModel)
