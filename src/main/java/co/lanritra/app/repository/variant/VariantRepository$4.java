/*
 * Completes creation of a product option. When the first non-null network response arrives it
 * detaches itself. On code 200 with a body it removes the catalogue's stored product filter, adds
 * the new option to VariantDataManager under the server-assigned id and publishes the resulting
 * model. Any other outcome publishes only the error. Both paths end by releasing the request key,
 * so a later create with the same key sends a new call.
 */
package co.lanritra.app.repository.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.models.variant.ProductOptionModel;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.ApiResponse;
import co.lanritra.app.network.model.variant.OptionCreatedRes;
import co.lanritra.app.repository.network.product.ProductManager;

import java.util.List;

class VariantRepository$4 implements Observer<ApiResponse<OptionCreatedRes>> {
    final VariantRepository repository;
    final LiveData apiResponseLiveData;
    final String catalogueId;
    final String parentProductId;
    final String languageCode;
    final String variantType;
    final String variantValue;
    final List rgbValue;
    final Boolean isSet;
    final Long setQuantity;
    final MutableLiveData finalRequest;
    final String key;

    VariantRepository$4(VariantRepository repository, LiveData apiResponseLiveData, String catalogueId, String parentProductId, String languageCode, String variantType, String variantValue, List rgbValue, Boolean isSet, Long setQuantity, MutableLiveData finalRequest, String key) {
        this.repository = repository;
        this.apiResponseLiveData = apiResponseLiveData;
        this.catalogueId = catalogueId;
        this.parentProductId = parentProductId;
        this.languageCode = languageCode;
        this.variantType = variantType;
        this.variantValue = variantValue;
        this.rgbValue = rgbValue;
        this.isSet = isSet;
        this.setQuantity = setQuantity;
        this.finalRequest = finalRequest;
        this.key = key;
    }

    @Override
    public void onChanged(ApiResponse<OptionCreatedRes> apiResponse) {
        if (apiResponse == null) {
            return;
        }

        // Detaching after the first non-null response keeps later emissions from adding the option
        // a second time.
        apiResponseLiveData.removeObserver(this);
        if (apiResponse.getCode() == 200 && apiResponse.getBody() != null) {
            // Only a successful create drops the catalogue's product filter; a failed one leaves
            // it in place.
            ProductManager.getInstance().removeCatalogueProductsFilter(catalogueId);
            // The id comes from the first entry of the response data; the rest of the option is
            // built from the values the caller sent, not from the response.
            ProductOptionModel productOptionModel = VariantDataManager.getInstance().addVariantOption(parentProductId, languageCode, variantType, variantValue, rgbValue, isSet, setQuantity, apiResponse.getBody().getData().get(0).getId());
            finalRequest.setValue(new ApiData<>(productOptionModel));
        } else {
            finalRequest.setValue(new ApiData<>(apiResponse.getError()));
        }
        repository.removeRequest(key);
    }
}
