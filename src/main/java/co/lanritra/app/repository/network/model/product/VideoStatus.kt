/*
 * Describes the state flags of one video, keyed by its ID; Gson reads it from JSON and it can pass
 * through a Parcel. The three flags are nullable, so each is written as a presence marker followed
 * by its value. The Parcel constructor reads them back in the same order: videoId, prepared,
 * processed, error.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoStatus(
    @SerializedName("videoId")
    val videoId: String,
    @SerializedName("prepared")
    val prepared: Boolean?,
    @SerializedName("processed")
    val processed: Boolean?,
    @SerializedName("error")
    val error: Boolean?
): Parcelable {
    // Each nullable flag is stored as a presence int followed by its value.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        ) {
    }

    /**
     * For example, prepared=true writes 1 and then 1, while processed=null writes only 0, so the
     * constructor reads no value for that flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        if (prepared == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (prepared) 1 else 0)
        }
        if (processed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (processed) 1 else 0)
        }
        if (error == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (error) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoStatus> {
        override fun createFromParcel(parcel: Parcel): VideoStatus {
            return VideoStatus(parcel)
        }
        override fun newArray(size: Int): Array<VideoStatus?> {
            return arrayOfNulls(size)
        }
    }
}
