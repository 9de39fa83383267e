/*
 * Holds a batch of videos for one product and catalogue, plus optional upload credentials, for
 * Gson parsing and Parcelable transfer. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: the video list, the credentials flag and body, productId, then
 * catalogueId. productId and catalogueId have no SerializedName, so Gson maps them by their
 * property names.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoUploadObject(
    @SerializedName("videos")
    val videos: List<Videos>,
    @SerializedName("uploadCredentials")
    var uploadCredentials: UploadCredentials?,
    var productId: String,
    var catalogueId: String
): Parcelable {
    // Videos are stored as a count followed by each entry; credentials carry a presence flag
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { Videos.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else UploadCredentials.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, two videos write 2 and then both entries, and the reader calls
        // createFromParcel twice.
        parcel.writeInt(videos.size)
        for (video in videos) {
            video.writeToParcel(parcel, flags)
        }
        // The var property is copied to a local so that the null check and the write see the same
        // value, which also lets Kotlin smart-cast it.
        val credentials = uploadCredentials
        if (credentials == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            credentials.writeToParcel(parcel, flags)
        }
        // Both strings are read back with !!, which holds because the properties are non-null.
        parcel.writeString(productId)
        parcel.writeString(catalogueId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoUploadObject> {
        override fun createFromParcel(parcel: Parcel): VideoUploadObject {
            return VideoUploadObject(parcel)
        }

        override fun newArray(size: Int): Array<VideoUploadObject?> {
            return arrayOfNulls(size)
        }
    }
}
