/*
 * Completes an option delete: after the first non-null network response it detaches itself, on
 * code 200 applies the three-argument updateProductVariantOption for the option in
 * VariantDataManager and publishes true, otherwise publishes the error, and then releases the
 * request key.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

class VariantRepository$6 implements Observer<ApiResponse<Void>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String parentProductId;
    final String optionType;
    final String optionId;
    final MutableLiveData finalRequest;
    final String key;

    VariantRepository$6(VariantRepository repository, LiveData apiResponseLiveData, String parentProductId, String optionType, String optionId, MutableLiveData finalRequest, String key) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.parentProductId = parentProductId;
        this.optionType = optionType;
        this.optionId = optionId;
        this.finalRequest = finalRequest;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<Void> apiResponse) {
        if (apiResponse == null) {
            return;
        }

        apiResponseLiveData.removeObserver(this);
        if (apiResponse.getCode() == 200) {
            // The local store is touched only on code 200; after a failed delete it is left
            // unchanged.
            VariantDataManager.getInstance().updateProductVariantOption(parentProductId, optionType, optionId);
            finalRequest.setValue(new ApiData<>(true));
        } else {
            finalRequest.setValue(new ApiData<>(apiResponse.getError()));
        }
        // Released in both branches, so a retry after a failure sends a fresh request.
        repository.removeRequest(key);
    }
}
