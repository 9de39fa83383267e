/*
 * Gets the whole reordered list in one call, as StorePageCatalogueModel rows.
 */
package co.lanritra.app.modules.storehome;

import java.util.ArrayList;

/**
 * Told the store's catalogues in their new order after the user rearranged them.
 */
public interface RearrangeData {
    void onDataRearranged(ArrayList<StorePageCatalogueModel> storePageCatalogueModelList);
}
