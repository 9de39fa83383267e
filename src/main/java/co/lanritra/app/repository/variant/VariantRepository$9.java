/*
 * Completes a variant delete on the network executor: it has the observer removed on the main
 * thread, and for a non-null response with code 200 deletes the variant from VariantDataManager
 * and posts true, otherwise posts the error, then releases the request key.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

class VariantRepository$9 implements Observer<ApiResponse<Object>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String parentProductId;
    final String variantId;
    final MutableLiveData finalRequest;
    final String key;

    VariantRepository$9(VariantRepository repository, LiveData apiResponseLiveData, String parentProductId, String variantId, MutableLiveData finalRequest, String key) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.parentProductId = parentProductId;
        this.variantId = variantId;
        this.finalRequest = finalRequest;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<Object> objectApiResponse) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            // removeObserver must run on the main thread, so it is posted there from the
            // background executor.
            AppExecutors.getInstance().mainThread().execute(() -> apiResponseLiveData.removeObserver(this));
            if (objectApiResponse == null) {
                return;
            }

            if (objectApiResponse.getCode() == 200) {
                VariantDataManager.getInstance().deleteVariant(parentProductId, variantId);
                // postValue is needed because setValue may only be called on the main thread.
                finalRequest.postValue(new ApiData<>(true));
            } else {
                finalRequest.postValue(new ApiData<>(null, objectApiResponse.getError()));
            }
            repository.removeRequest(key);
        });
    }
}
