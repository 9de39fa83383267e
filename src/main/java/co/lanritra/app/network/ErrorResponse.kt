/*
 * Gson model of an error body: a numeric status, plus reason and message text.
 */
package co.lanritra.app.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("status") @Expose
    var status: Int,
    @SerializedName("reason") @Expose
    var reason: String,
    @SerializedName("message") @Expose
    var message: String
)
