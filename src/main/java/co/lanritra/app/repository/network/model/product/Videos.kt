/*
 * Describes one video entry as four string fields, read by Gson and carried across Android
 * components as a Parcelable.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Videos(
    @SerializedName("videoId")
    val videoId: String,
    @SerializedName("localAndroidUrl")
    val localAndroidUrl: String,
    @SerializedName("internalVideoId")
    val internalVideoId: String,
    @SerializedName("uuid")
    val uuid: String
) : Parcelable {
    /**
     * Reads the four strings in writeToParcel's order; !! would throw on a null, which the
     * non-null fields never write.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the parcel layout, so reordering here without changing the constructor
        // would silently swap values between fields.
        parcel.writeString(videoId)
        parcel.writeString(localAndroidUrl)
        parcel.writeString(internalVideoId)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Videos> {
        override fun createFromParcel(parcel: Parcel): Videos {
            return Videos(parcel)
        }

        /**
         * Android uses this to size arrays for typed reads, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<Videos?> {
            return arrayOfNulls(size)
        }
    }
}
