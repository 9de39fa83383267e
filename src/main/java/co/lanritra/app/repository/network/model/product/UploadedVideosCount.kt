/*
 * Video counts that Gson maps from JSON; unlike the picture counts, these also include a processed
 * count.
 */
package co.lanritra.app.repository.network.model.product

import com.google.gson.annotations.SerializedName

data class UploadedVideosCount(
    @SerializedName("total")
    val total: Int,
    @SerializedName("uploaded")
    val uploaded: Int,
    @SerializedName("processed")
    val processed: Int,
)
