/*
 * Completes a set-default-variant call: on a successful response it marks variantId as the default
 * of parentProductId in VariantDataManager and publishes the variant model that call returns,
 * otherwise it publishes the error, then it releases the repository's request key.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

class VariantRepository$13 implements Observer<ApiResponse<Void>> {
    final VariantRepository repository;
    final MutableLiveData finalRequest;
    final String parentProductId;
    final String variantId;
    final String key;

    VariantRepository$13(VariantRepository repository, MutableLiveData finalRequest, String parentProductId, String variantId, String key) {
        this.repository = repository;
        this.finalRequest = finalRequest;
        this.parentProductId = parentProductId;
        this.variantId = variantId;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<Void> voidApiResponse) {
        // Null emissions are skipped, so only a real response settles finalRequest.
        if (voidApiResponse == null) {
            return;
        }

        // Success here is whatever ApiResponse.isSuccessful reports, not only code 200.
        if (voidApiResponse.isSuccessful()) {
            VariantModel variantModel = VariantDataManager.getInstance().updateDefaultVariantId(parentProductId, variantId);
            finalRequest.setValue(new ApiData<>(variantModel));
        } else {
            finalRequest.setValue(new ApiData<>(null, voidApiResponse.getError()));
        }
        // Freeing the key lets the next request for the same parent and variant start its own
        // call.
        repository.removeRequest(key);
    }
}
