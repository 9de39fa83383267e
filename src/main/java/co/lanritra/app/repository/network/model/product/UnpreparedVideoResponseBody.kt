/*
 * Gson response holding a list of videos that are not yet prepared, made Parcelable by hand. Each
 * element is written and read through UnpreparedVideos' own parcel methods, so the two classes
 * must agree on the byte layout.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UnpreparedVideoResponseBody(
    @SerializedName("videos")
    val videos: List<UnpreparedVideos>,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Parcel layout: the list size, then each video written in place without a null marker
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first, because createFromParcel reads it to know how many videos
        // follow.
        parcel.writeInt(videos.size)
        for (video in videos) {
            video.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<UnpreparedVideoResponseBody> {
        override fun createFromParcel(parcel: Parcel): UnpreparedVideoResponseBody {
            val size = parcel.readInt()
            val videos = ArrayList<UnpreparedVideos>(size)
            for (i in 0 until size) {
                // Elements are read back in the same order they were written.
                videos.add(UnpreparedVideos.CREATOR.createFromParcel(parcel))
            }
            return UnpreparedVideoResponseBody(videos)
        }

        override fun newArray(size: Int): Array<UnpreparedVideoResponseBody?> {
            return arrayOfNulls(size)
        }
    }
}
