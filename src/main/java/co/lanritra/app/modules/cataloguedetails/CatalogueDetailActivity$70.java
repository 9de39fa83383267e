/*
 * Listener for the add-tax dialog. When a tax is set, it applies the chosen tax's id to the
 * product ids captured at construction; the dialog's cancel action does nothing.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.modules.tax.DialogAddTax;

import java.util.List;

class CatalogueDetailActivity$70 implements DialogAddTax.OnAddTaxButtonClickListener {
    final CatalogueDetailActivity activity;
    final List productIds;


    CatalogueDetailActivity$70(CatalogueDetailActivity activity,List productIds) {
        this.activity = activity;
        this.productIds = productIds;
    }

    public void onSetTax(TaxDetails taxDetails) {
        this.activity.addTaxOnSelectedProducts(this.productIds, taxDetails.getTaxId());
    }

    /**
     * Cancelling leaves the products untouched and needs no cleanup here.
     */
    public void onCancel() {
    }
}
