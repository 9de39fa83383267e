/*
 * Holds the PDF download experiment as a finalValue flag, a managedBy string and a
 * companySettingsValue flag, all nullable.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PdfDownloadModel(
        @Expose @SerializedName("finalValue") val finalValue: Boolean?,
        @Expose @SerializedName("managedBy") val managedBy: String?,
        @Expose @SerializedName("companySettingsValue") val companySettingsValue: Boolean?
)
