/*
 * Runs on the UI thread once its promise resolves. It sends a "catalogue_deleted" analytics event
 * with the catalogue's properties and the menu button type. It then returns the given catalogue id
 * to the caller with result code 3 and finishes the activity.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.content.Intent;

import co.lanritra.app.Analytics;
import co.lanritra.app.Catalogue;

import java.util.HashMap;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

class CatalogueDetailActivity$75 implements AndroidDoneCallback {
    final CatalogueDetailActivity activity;
    final String catalogueId;

    CatalogueDetailActivity$75(CatalogueDetailActivity activity, String catalogueId) {
        this.activity = activity;
        this.catalogueId = catalogueId;
    }

    public void onDone(Object o) {
        HashMap<String, Object> map = new HashMap();
        // The event properties come from mCatalogue, while the returned extra uses the catalogueId
        // passed in.
        Catalogue.fillProperties(this.activity.mCatalogue, map);
        map.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_deleted", map);
        Intent intent = new Intent();
        intent.putExtra("catalogue_id", this.catalogueId);
        this.activity.setResult(3, intent);
        this.activity.finish();
    }

    /**
     * Requesting the UI scope makes the promise library deliver onDone on the main thread, where
     * setResult and finish run.
     */
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.UI;
    }
}
