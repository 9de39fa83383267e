/*
 * Picture counts that Gson maps from the JSON total and uploaded keys.
 */
package co.lanritra.app.repository.network.model.product

import com.google.gson.annotations.SerializedName

data class UploadedPicturesMediaCount(
    @SerializedName("total")
    val total: Int,
    @SerializedName("uploaded")
    val uploaded: Int,
)
