/*
 * Gson request body pairing a catalogue id with the product ids to move.
 */
package co.lanritra.app.models.catalogue

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MoveProductRequestBody(
		@Expose @SerializedName("catalogueId") var catalogueId: String,
		@Expose @SerializedName("productIds") var productIds: ArrayList<String>
)
