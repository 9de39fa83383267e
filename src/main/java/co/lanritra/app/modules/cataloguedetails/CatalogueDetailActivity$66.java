/*
 * Runs after tags are deleted from the selected products. It dismisses the progress display,
 * refreshes the product list, and shows a snackbar with the count of selected products. It then
 * updates the bulk tag dialog if one exists and rebuilds the tags layout using the returned id
 * list.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.Utility;

import java.util.List;

import org.jdeferred.DoneCallback;

class CatalogueDetailActivity$66 implements DoneCallback<List<String>> {
    final CatalogueDetailActivity activity;
    final ProgressDisplayer progressDisplayer;

    CatalogueDetailActivity$66(CatalogueDetailActivity activity, ProgressDisplayer progressDisplayer) {
        this.activity = activity;
        this.progressDisplayer = progressDisplayer;
    }

    public void onDone(List<String> uncategorizedTagProductIds) {
        this.progressDisplayer.dismiss();
        this.activity.vProductsFragment.refreshView();
        // The count is formatted into the string with String.format, e.g. 4 selected ids become 4
        // in the message.
        Utility.showSnackbarToast(this.activity.vContainerView, String.format(this.activity.getString(R.string.tags_deleted_for_items), new Object[]{Integer.valueOf(this.activity.mCatalogue.selectedProductIds.size())}), this.activity.getResources().getColor(R.color.dark_primary));
        if (this.activity.bulkProductTagsDialog != null) {
            this.activity.bulkProductTagsDialog.refreshView(uncategorizedTagProductIds);
        }
        // Unlike the add path, the tags layout here is rebuilt with the returned ids.
        this.activity.initTagsLayout(uncategorizedTagProductIds);
    }
}
