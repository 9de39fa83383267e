/*
 * Groups the video counts and picture counts that Gson reads from the videos and pictures keys.
 */
package co.lanritra.app.repository.network.model.product

import com.google.gson.annotations.SerializedName

data class UploadedDisplayResponseBody(
    @SerializedName("videos")
    var videos: UploadedVideosCount,
    @SerializedName("pictures")
    var pictures: UploadedPicturesMediaCount,
)
