/*
 * Completes a variant field update once the network response arrives: a non-null response detaches
 * this observer, code 200 applies the same field map to the stored variant and publishes the
 * updated model through finalRequest, any other code publishes the error, and then the
 * repository's request key is released.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

import java.util.HashMap;

class VariantRepository$11 implements Observer<ApiResponse<Void>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String variantId;
    final HashMap updates;
    final MutableLiveData finalRequest;
    final String key;

    VariantRepository$11(VariantRepository repository, LiveData apiResponseLiveData, String variantId, HashMap updates, MutableLiveData finalRequest, String key) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.variantId = variantId;
        this.updates = updates;
        this.finalRequest = finalRequest;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<Void> voidApiResponse) {
        // Null emissions are ignored without detaching, so the observer keeps waiting for the real
        // response.
        if (voidApiResponse == null) {
            return;
        }

        apiResponseLiveData.removeObserver(this);
        if (voidApiResponse.getCode() == 200) {
            VariantModel variantModel = VariantDataManager.getInstance().updateVariantData(variantId, updates);
            finalRequest.setValue(new ApiData<>(variantModel));
        } else {
            finalRequest.setValue(new ApiData<>(null, voidApiResponse.getError()));
        }
        // Released last, so callers that asked with the same key before now share finalRequest
        // instead of sending a second update.
        repository.removeRequest(key);
    }
}
