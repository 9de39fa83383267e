/*
 * Handles the result of saving or duplicating a catalogue. A null result shows an error toast and
 * closes the screen. Otherwise the activity leaves search mode and re-enters editing on the
 * returned catalogue. The activity's catalogue fields and search model are replaced inside the
 * asynchronous self-company callback. Fragments, editing flags, the title popup and upload status
 * are updated directly in this method. Any exception during that setup is only logged.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.App;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.Company;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;

import java.util.ArrayList;
import java.util.Collections;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

class CatalogueDetailActivity$60 implements Callback<Catalogue> {
    final CatalogueDetailActivity activity;
    /**
     * Caller's product id list; it is reversed in place once a catalogue arrives, so the caller
     * sees the new order too.
     */
    final ArrayList productIds;
    /**
     * When true, a snackbar confirming the duplication is shown at the end of setup.
     */
    final boolean isDuplicate;
    final ProgressDisplayer progressDisplayer;

    CatalogueDetailActivity$60(CatalogueDetailActivity activity, ProgressDisplayer progressDisplayer, ArrayList productIds, boolean isDuplicate) {
        this.activity = activity;
        this.progressDisplayer = progressDisplayer;
        this.productIds = productIds;
        this.isDuplicate = isDuplicate;
    }

    public void done(final Catalogue catalogue) {
        // On this path the progress display is not dismissed before the activity finishes.
        if (catalogue == null) {
            Utility.showToast(this.activity.getString(R.string.something_went_wrong));
            this.activity.finish();
            return;
        }
        this.activity.vProductsFragment.setSearchSelected(false);
        this.activity.removeSearchModeForNewCatalogue();
        this.progressDisplayer.dismiss();
        try {
            // The company lookup resolves asynchronously, so mCatalogue and catalogueId may still
            // hold their old values while the statements after this block run. That is why the
            // bulk fragments below receive the new catalogue directly.
            App.getSelfCompany().then(new DoneCallback<Company>() {
                public void onDone(Company self) {
                    // mCatalogue must be set before initForCatalogue runs. A fresh search model is
                    // built for the new id so later product searches query the saved catalogue.
                    CatalogueDetailActivity$60.this.activity.mCatalogue = catalogue;
                    CatalogueDetailActivity$60.this.activity.catalogueId = CatalogueDetailActivity$60.this.activity.mCatalogue.getId();
                    CatalogueDetailActivity$60.this.activity.model.setCatalogue(CatalogueDetailActivity$60.this.activity.mCatalogue);
                    CatalogueDetailActivity$60.this.activity.initForCatalogue(self, catalogue);
                    CatalogueDetailActivity$60.this.activity.catalogueProductSearchModel = new CatalogueProductSearchModel(catalogue.getId());
                    CatalogueDetailActivity$60.this.activity.model.setCatalogueProductSearchModel(CatalogueDetailActivity$60.this.activity.catalogueProductSearchModel);
                    if (CatalogueDetailActivity$60.this.activity.vProductsFragment != null) {
                        CatalogueDetailActivity$60.this.activity.vProductsFragment.reinitializeCatalogue(catalogue);
                    }
                }
            });
            this.activity.bulkInventoryFragment.setCatalogue(catalogue);
            this.activity.bulkNotesFragment.setCatalogue(catalogue);
            this.activity.refreshState();
            catalogue.startEditing();
            if (this.activity.vProductsFragment != null) {
                this.activity.vProductsFragment.startEditing();
            }
            this.activity.model.setIsNewCatalogue(false);
            // Reverses the caller's list in place, e.g. [a, b, c] becomes [c, b, a].
            Collections.reverse(this.productIds);
            this.activity.hideBulkEditBottomSheet();
            catalogue.setAsDraft(false);
            // Confirming or closing the title popup triggers its callback, which runs the
            // activity's back handling.
            this.activity.showEditTitlePopup(new DoneCallback() {
                public void onDone(Object o) {
                    CatalogueDetailActivity$60.this.activity.onBackPressed();
                }
            });
            this.activity.vTitleView = null;
            this.activity.updateUploadingStatus(1000);
            if (this.isDuplicate) {
                Utility.showSnackbarToast(this.activity.vContainerView, this.activity.getString(R.string.catalogue_duplicated), this.activity.getResources().getColor(R.color.dark_primary));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
