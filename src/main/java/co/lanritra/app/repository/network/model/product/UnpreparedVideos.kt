/*
 * Gson-mapped record of one video awaiting preparation, with its product, catalogue, internal id
 * and local Android URL. It is hand-written as Parcelable so it can be written to a Parcel and
 * rebuilt from one.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UnpreparedVideos(
    @SerializedName("videoId")
    val videoId: String,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("catalogueId")
    val catalogueId: String,
    @SerializedName("localAndroidUrl")
    val localAndroidUrl: String,
    @SerializedName("internalVideoId")
    val internalVideoId: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The five strings are positional: createFromParcel reads them back in exactly this order,
        // so reordering either side silently swaps fields.
        parcel.writeString(videoId)
        parcel.writeString(productId)
        parcel.writeString(catalogueId)
        parcel.writeString(localAndroidUrl)
        parcel.writeString(internalVideoId)
    }

    companion object CREATOR : Parcelable.Creator<UnpreparedVideos> {
        override fun createFromParcel(parcel: Parcel): UnpreparedVideos {
            // Each read is asserted non-null, so a null string in the parcel throws
            // NullPointerException.
            return UnpreparedVideos(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<UnpreparedVideos?> {
            return arrayOfNulls(size)
        }
    }
}
