/*
 * Carries four credential strings, filled by Gson from the JSON keys named in its annotations and
 * written to an Android Parcel so it can pass between components. The Parcel constructor must read
 * the fields in the order writeToParcel writes them.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UploadCredentials(
    @SerializedName("AccessKeyId")
    val accessKeyId: String,
    @SerializedName("SecretAccessKey")
    val secretAccessKey: String,
    @SerializedName("SessionToken")
    val sessionToken: String,
    @SerializedName("Expiration")
    val expiration: String
) : Parcelable {

    /**
     * Reads the strings back in writeToParcel's order; a null read throws, so every field must
     * hold a string when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessKeyId)
        parcel.writeString(secretAccessKey)
        parcel.writeString(sessionToken)
        parcel.writeString(expiration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadCredentials> {
        override fun createFromParcel(parcel: Parcel): UploadCredentials {
            return UploadCredentials(parcel)
        }

        override fun newArray(size: Int): Array<UploadCredentials?> {
            return arrayOfNulls(size)
        }
    }

}
