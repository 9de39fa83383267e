/*
 * A map holding one entry, "catalogueId", whose value is the id of the activity's mCatalogue at
 * construction time.
 */
package co.lanritra.app.modules.cataloguedetails;

import java.util.HashMap;

class CatalogueDetailActivity$45 extends HashMap<String, Object> {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$45(CatalogueDetailActivity activity) {
        this.activity = activity;
        put("catalogueId", activity.mCatalogue.getId());
    }
}
