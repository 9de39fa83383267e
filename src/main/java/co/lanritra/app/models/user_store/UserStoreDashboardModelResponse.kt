/*
 * Holds the dashboard visitor and order counts that Gson reads from JSON; the unread-order count
 * and the any-order-unread flag are nullable, so either may be missing from a response.
 */
package co.lanritra.app.models.user_store

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserStoreDashboardModelResponse(
    @SerializedName("visitors")
    @Expose
    var visitors: Long,

    @SerializedName("unreadVisitors")
    @Expose
    var unreadVisitors: Int,

    @SerializedName("orders")
    @Expose
    var orders: Long,

    @SerializedName("unreadOrders")
    @Expose
    var unreadOrders: Int?,

    @SerializedName("isAnyOrderUnread")
    @Expose
    var isAnyOrderUnread: Boolean?
)
