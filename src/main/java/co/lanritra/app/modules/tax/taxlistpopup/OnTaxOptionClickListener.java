/*
 * TaxListPopup calls these after it has closed itself: one method for a picked tax and its list
 * index, one for removing the tax.
 */
package co.lanritra.app.modules.tax.taxlistpopup;

/**
 * Told which tax was picked from the tax list popup, or that the tax is to be removed.
 */
public interface OnTaxOptionClickListener {
    void onClick(TaxOption taxOption, int position);

    void removeTax();
}
