/*
 * Runs after tags are added to the selected products. It dismisses the progress display and
 * refreshes the product list. It then shows a snackbar with the selection count, refreshes the
 * bulk tag dialog if one was opened, and rebuilds the tags layout.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.Utility;

import java.util.List;

import org.jdeferred.DoneCallback;

class CatalogueDetailActivity$65 implements DoneCallback<List<String>> {
    final CatalogueDetailActivity activity;
    final ProgressDisplayer progressDisplayer;

    CatalogueDetailActivity$65(CatalogueDetailActivity activity,
                                ProgressDisplayer progressDisplayer) {
        this.activity = activity;
        this.progressDisplayer = progressDisplayer;
    }

    /**
     * The returned id list is forwarded only to the dialog; initTagsLayout here is called without
     * it.
     */
    public void onDone(List<String> uncategorizedTagProductIds) {
        this.progressDisplayer.dismiss();
        this.activity.vProductsFragment.refreshView();
        // The count is read from the selection when the callback runs; with 3 selected ids, 3
        // fills the string's placeholder.
        Utility.showSnackbarToast(this.activity.vContainerView, this.activity.getString(R.string.tags_added_for_items, Integer.valueOf(this.activity.mCatalogue.selectedProductIds.size())), this.activity.getResources().getColor(R.color.dark_primary));
        if (this.activity.bulkProductTagsDialog != null) {
            this.activity.bulkProductTagsDialog.refreshView(uncategorizedTagProductIds);
        }
        this.activity.initTagsLayout();
    }
}
