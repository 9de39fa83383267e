/*
 * Pairs a catalogue id with the position it is sent under in a reorder request.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RearrangeCataloguePostRequestBody(
        @field:Expose
        @SerializedName("id")
        var id: String,

        @field:Expose
        @SerializedName("position")
        var position: Int
)
