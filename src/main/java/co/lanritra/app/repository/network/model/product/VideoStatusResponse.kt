/*
 * Wraps the list of video statuses that Gson reads from the videos key and lets it pass through a
 * Parcel. The list is written as a count followed by each VideoStatus's own fields inline. The
 * Parcel constructor reads that count and rebuilds the same number of entries.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoStatusResponse(
    @SerializedName("videos")
    val videos: List<VideoStatus>,
): Parcelable {
    /**
     * An empty list is written as a single 0 and is read back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<VideoStatus>().apply {
            repeat(parcel.readInt()) {
                VideoStatus.CREATOR.createFromParcel(parcel).also {
                    add(it)
                }
            }
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(videos.size)
            videos.forEach {
                it.writeToParcel(this,flags)
            }
        }
    }

    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<VideoStatusResponse> {
        override fun createFromParcel(parcel: Parcel): VideoStatusResponse {
            return VideoStatusResponse(parcel)
        }
        override fun newArray(size: Int): Array<VideoStatusResponse?> {
            return arrayOfNulls(size)
        }
    }


}
