/*
 * Turns store dashboard and catalogue publishing actions into calls on the Analytics singleton,
 * each sending the caller's class name, an event name that is fixed or supplied by the caller, and
 * a map with at most one property.
 */
package co.lanritra.app.analytics.events.storedashboard

import co.lanritra.app.Analytics

object StoreDashboardEvent {

    fun dashboardDataAnalytics(className: String, timeFrame: String) {
        Analytics.getInstance()
            .sendEvent(className, "view_store_analytics", object : HashMap<String, Any>() {
                init {
                    put("time_frame", timeFrame)
                }
            })
    }

    fun dashboardClickAnalytics(className: String, clickEvent: String) {
        // The caller supplies the event name, and the property map stays empty.
        Analytics.getInstance().sendEvent(className, clickEvent, object : HashMap<String, Any>() {})
    }

    fun publishCatalogueClickAnalytics(className: String, trigger: String) {
        Analytics.getInstance()
            .sendEvent(className, "publish_catalogue_clicked", object : HashMap<String, Any>() {
                init {
                    put("trigger", trigger)
                }
            })
    }

    fun publishCatalogueApiCall(className: String, catalogueIds: ArrayList<String>) {
        Analytics.getInstance().sendEvent(className, "publish_catalogues", object : HashMap<String, Any>() {
            init {
                // The whole ArrayList goes in as one value under catalogue_ids.
                put("catalogue_ids", catalogueIds)
            }
        })
    }

    fun unPublishCatalogueApiCall(className: String, catalogueId: String) {
        Analytics.getInstance().sendEvent(className, "unpublish_catalogue", object : HashMap<String, Any>() {
            init {
                put("catalogue_id", catalogueId)
            }
        })
    }
}
