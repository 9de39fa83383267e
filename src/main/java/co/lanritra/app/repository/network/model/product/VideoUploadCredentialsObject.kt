/*
 * Wraps a single UploadCredentials value so that Gson can read it from a "credentials" JSON field
 * and it can be passed between Android components as a Parcelable. Parceling is handed entirely to
 * UploadCredentials and adds no header of its own.
 */
package co.lanritra.app.repository.network.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoUploadCredentialsObject(
    @SerializedName("credentials")
    val credentials: UploadCredentials
): Parcelable {
    /**
     * The parcel holds only the nested credentials, so this read must mirror the write below.
     */
    constructor(parcel: Parcel) : this(UploadCredentials.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        credentials.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoUploadCredentialsObject> {
        override fun createFromParcel(parcel: Parcel): VideoUploadCredentialsObject {
            return VideoUploadCredentialsObject(parcel)
        }

        override fun newArray(size: Int): Array<VideoUploadCredentialsObject?> {
            return arrayOfNulls(size)
        }
    }
}
