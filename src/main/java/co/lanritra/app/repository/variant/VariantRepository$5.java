/*
 * Completes an option edit: after the first non-null network response it detaches itself, on code
 * 200 writes the new label and rgb for optionId into VariantDataManager and publishes true,
 * otherwise publishes the error, and then releases the request key.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

import java.util.List;

class VariantRepository$5 implements Observer<ApiResponse<Void>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String parentProductId;
    final String optionType;
    final String optionId;
    final String label;
    final List rgb;
    final MutableLiveData finalRequest;
    final String key;

    VariantRepository$5(VariantRepository repository, LiveData apiResponseLiveData, String parentProductId, String optionType, String optionId, String label, List rgb, MutableLiveData finalRequest, String key) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.parentProductId = parentProductId;
        this.optionType = optionType;
        this.optionId = optionId;
        this.label = label;
        this.rgb = rgb;
        this.finalRequest = finalRequest;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<Void> apiResponse) {
        // Null emissions are skipped without detaching, so the observer stays until a real
        // response comes.
        if (apiResponse == null) {
            return;
        }

        apiResponseLiveData.removeObserver(this);
        if (apiResponse.getCode() == 200) {
            // The store is changed only after the server accepts the edit, so a failed call leaves
            // the local option as it was.
            VariantDataManager.getInstance().updateProductVariantOption(parentProductId, optionType, optionId, label, rgb);
            finalRequest.setValue(new ApiData<>(true));
        } else {
            finalRequest.setValue(new ApiData<>(apiResponse.getError()));
        }
        repository.removeRequest(key);
    }
}
