/*
 * Finishes one step of a serialized option reorder and starts the next one if more are waiting.
 * The response is handled on the network executor, so results go out with postValue while observer
 * changes are sent to the main thread, where LiveData requires them. When the queue in
 * reorderSequentialCallMap for key is missing or empty, the order is saved on code 200 and the
 * options stored under productId plus the current language are posted, with the error added on
 * failure. Otherwise the oldest queued reorder is started and its result forwarded to
 * finalRequest.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.App;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;

import java.util.List;
import java.util.Queue;

class VariantRepository$8 implements Observer<ApiResponse<Void>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String key;
    final String productId;
    final String optionType;
    final List productOptionModels;
    final MutableLiveData finalRequest;

    VariantRepository$8(VariantRepository repository, LiveData apiResponseLiveData, String key, String productId, String optionType, List productOptionModels, MutableLiveData finalRequest) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.key = key;
        this.productId = productId;
        this.optionType = optionType;
        this.productOptionModels = productOptionModels;
        this.finalRequest = finalRequest;
    }

    @Override
    public void onChanged(ApiResponse<Void> voidApiResponse) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            if (voidApiResponse == null) {
                return;
            }

            // Detaching is posted rather than done here because this code runs off the main
            // thread.
            AppExecutors.getInstance().mainThread().execute(() -> apiResponseLiveData.removeObserver(this));
            Queue queue = repository.reorderSequentialCallMap.get(key);
            if (queue == null || queue.size() == 0) {
                if (voidApiResponse.getCode() == 200) {
                    VariantDataManager.getInstance().updateProductOptionOrder(productId, optionType, productOptionModels);
                    finalRequest.postValue(new ApiData<>(VariantDataManager.getInstance().getProductVariantOptions(productId + LocaleHelper.getLanguage(App.context))));

                } else {
                    String languageCode = LocaleHelper.getLanguage(App.context);
                    finalRequest.postValue(new ApiData<>(VariantDataManager.getInstance().getProductVariantOptions(productId + languageCode), voidApiResponse.getError()));
                }
                repository.removeRequest(key);
            } else {
                // Run the next queued reorder for this key
                ReorderBodyModel bodyModel = (ReorderBodyModel) queue.poll();
                // The key must be free before the recursive call, or reorderProductOptions would
                // find the in-flight LiveData and queue the request again instead of sending it.
                repository.removeRequest(key);
                LiveData next = repository.reorderProductOptions(bodyModel.getProductId(), bodyModel.getOptionType(), bodyModel.getProductOptionModels(), bodyModel.getFromPosition(), bodyModel.getToPosition());
                // With two reorders queued, each finished step starts the next and relays its
                // result back, until finalRequest receives the outcome of the last one.
                AppExecutors.getInstance().mainThread().execute(() -> next.observeForever(finalRequest::setValue));
            }
        });
    }
}
