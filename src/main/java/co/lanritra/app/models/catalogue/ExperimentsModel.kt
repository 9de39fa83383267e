/*
 * Holds a catalogue's experiment settings as mapped by Gson; every field except catalogueId is
 * nullable.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExperimentsModel(
        @Expose @SerializedName("catalogueId") val catalogueId: String,
        @Expose @SerializedName("visitorsEnabled") val visitorsEnabled: Boolean?,
        @Expose @SerializedName("visitorIdentity") val visitorIdentity: Boolean?,
        @Expose @SerializedName("otpVerification") val otpVerification: Boolean?,
        @Expose @SerializedName("pdfDownload") val pdfDownload: PdfDownloadModel?,
        @Expose @SerializedName("homeLayout") val homeLayout: String?,
        @Expose @SerializedName("action-button-id") val actionButtonId: String?
)
