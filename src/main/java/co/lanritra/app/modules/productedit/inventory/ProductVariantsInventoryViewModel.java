/*
 * Holds the current product id for the fragment and passes variant and variant-metadata requests
 * to the VariantRepository singleton, returning its LiveData unchanged.
 */
package co.lanritra.app.modules.productedit.inventory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.variant.VariantRepository;

import java.util.List;

public class ProductVariantsInventoryViewModel extends ViewModel {

    /**
     * Kept across configuration changes; the fragment compares results against it to drop stale
     * ones.
     */
    private String productId;

    public LiveData<Resource<ProductVariantsModel>> getProductVariant(final String productId) {

        // Uses the given id, not the stored field.
        return VariantRepository.getInstance().getProductVariants(productId, true, true);
    }

    public LiveData<Resource<ProductVariantsModel>> getProductVariantsMeta(final String productId, List<String> variantIds) {

        return VariantRepository.getInstance().getProductVariantsMeta(productId, variantIds);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
