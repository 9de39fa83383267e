/*
 * A map filled at construction with one entry: the activity's current catalogue id, read from
 * mCatalogue, under "catalogueId".
 */
package co.lanritra.app.modules.cataloguedetails;

import java.util.HashMap;

class CatalogueDetailActivity$44 extends HashMap<String, Object> {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$44(CatalogueDetailActivity activity) {
        this.activity = activity;
        put("catalogueId", activity.mCatalogue.getId());
    }
}
