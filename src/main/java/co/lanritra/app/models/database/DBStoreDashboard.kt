/*
 * Realm row holding one dashboard per duration key. The visitor and order counts default to 0,
 * while unreadOrders and anyOrderUnread stay null until assigned.
 */
package co.lanritra.app.models.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The store page dashboard figures of one period (the DashboardDuration name), as stored on the
 * device.
 */
open class DBStoreDashboard : RealmObject() {

    @PrimaryKey
    var duration: String? = null

    var visitors: Long = 0

    var unreadVisitors: Int = 0

    var orders: Long = 0

    var unreadOrders: Int? = null

    var anyOrderUnread: Boolean? = null

    val isAnyOrderUnread: Boolean?
        get() = anyOrderUnread
}
