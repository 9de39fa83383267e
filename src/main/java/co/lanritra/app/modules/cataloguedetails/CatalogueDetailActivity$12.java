/*
 * Opens the bulk tag dialog once the tag list resolves, passing the tags, the catalogue's selected
 * product ids and its id, then shows it on the activity's fragment manager.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.BulkProductTagsDialog;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

class CatalogueDetailActivity$12 implements DoneCallback<List<String>> {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$12(CatalogueDetailActivity activity) {
        this.activity = activity;
    }

    public void onDone(List<String> tags) {
        // The dialog is kept on the activity so the add and delete tag callbacks can refresh it
        // later.
        this.activity.bulkProductTagsDialog = BulkProductTagsDialog.newInstance((ArrayList) tags, this.activity.mCatalogue.selectedProductIds, this.activity.mCatalogue.getId());
        this.activity.bulkProductTagsDialog.show(this.activity.getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
    }
}
