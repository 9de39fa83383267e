/*
 * A map holding the activity's catalogueId field under "catalogueId", taken when the map is
 * constructed.
 */
package co.lanritra.app.modules.cataloguedetails;

import java.util.HashMap;

class CatalogueDetailActivity$9 extends HashMap<String, Object> {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$9(CatalogueDetailActivity activity) {
        this.activity = activity;
        put("catalogueId", activity.catalogueId);
    }
}
