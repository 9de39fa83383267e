package co.lanritra.app.modules.editproductvariant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.Product;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.network.ApiData;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.variant.VariantDataManager;
import co.lanritra.app.repository.variant.VariantRepository;

import java.util.HashMap;

/**
 * Shared by the variant editor (EditProductVariantActivity) and its pages. The editor asks a
 * variant's page to save (getVariantUpdateListener); the page saves its fields and MOQ, records
 * what it saved (setSavedCount) and says when it is done (productSaved). Also holds the parent
 * product's default variant and the state of a "set as default" request per variant.
 */
public class EditProductVariantViewModel extends ViewModel {

    public static final int PERMISSIONS_READ_EXTERNAL_STORAGE_GALLERY = 5011;

    public enum API_STATUS {
        INITIATED, SUCCESS, FAILED
    }

    /**
     * What a save changed: the minimum order quantity, and the variant's own fields.
     */
    public enum SAVE_STATUS {
        MOQ, UPDATE
    }

    private String parentProductId;
    private Product product;
    private boolean pickingImages;

    private final HashMap<String, MutableLiveData<Boolean>> variantUpdateListeners = new HashMap<>();
    private final HashMap<String, MutableLiveData<API_STATUS>> setDefaultApiCallInProgress = new HashMap<>();
    private final MutableLiveData<VariantModel> defaultVariant = new MutableLiveData<>();
    private final MutableLiveData<String> productSavedLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> refreshMenuLiveData = new MutableLiveData<>();
    private final HashMap<SAVE_STATUS, Boolean> savedCount = new HashMap<>();
    /** The variant whose last save the page said was done, until the next save starts. */
    private String savedVariantId;

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
        ProductVariantsModel variants = VariantDataManager.getInstance().getProductVariants(parentProductId);
        if (variants != null && variants.getDefaultVariant() != null) {
            defaultVariant.setValue(variants.getDefaultVariant());
        }
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public void setPickingImages(Boolean pickingImages) {
        this.pickingImages = pickingImages != null && pickingImages;
    }

    public boolean isPickingImages() {
        return pickingImages;
    }

    public LiveData<Resource<VariantModel>> getVariantData(String variantId) {
        return VariantRepository.getInstance().getVariantData(variantId);
    }

    /**
     * Emits true when the editor asks this variant's page to save.
     */
    public LiveData<Boolean> getVariantUpdateListener(String variantId) {
        MutableLiveData<Boolean> liveData = variantUpdateListeners.get(variantId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            variantUpdateListeners.put(variantId, liveData);
        }
        return liveData;
    }

    /**
     * Starts a save of the variant's page; productSaved follows when it is done.
     */
    public void saveVariant(String variantId) {
        savedCount.clear();
        savedVariantId = null;
        ((MutableLiveData<Boolean>) getVariantUpdateListener(variantId)).setValue(true);
    }

    public LiveData<ApiData<VariantModel>> saveProductVariant(String variantId, HashMap<String, Object> updatedFields) {
        return VariantRepository.getInstance().updateVariantData(variantId, updatedFields);
    }

    /**
     * Records whether this part of the save changed anything.
     */
    public void setSavedCount(SAVE_STATUS status, Boolean saved) {
        savedCount.put(status, saved != null && saved);
        // With no field to update, the page says it is done before the MOQ is answered; the
        // MOQ saved then tells of the save again, now with something saved.
        if (status == SAVE_STATUS.MOQ && savedCount.get(status) && savedVariantId != null) {
            productSavedLiveData.setValue(savedVariantId);
        }
    }

    /**
     * True when the last save changed the MOQ or the variant's fields.
     */
    public boolean isAnythingSaved() {
        for (Boolean saved : savedCount.values()) {
            if (saved) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page has finished saving this variant (whether or not anything changed).
     */
    public void productSaved(String variantId) {
        // The request is answered; a page observing again must not save once more.
        ((MutableLiveData<Boolean>) getVariantUpdateListener(variantId)).setValue(false);
        savedVariantId = variantId;
        productSavedLiveData.setValue(variantId);
    }

    public LiveData<String> getProductSavedLiveData() {
        return productSavedLiveData;
    }

    public void setRefreshMenuLiveData(String variantId) {
        refreshMenuLiveData.setValue(variantId);
    }

    public LiveData<String> getRefreshMenuLiveData() {
        return refreshMenuLiveData;
    }

    public LiveData<VariantModel> getDefaultVariant() {
        return defaultVariant;
    }

    public LiveData<API_STATUS> getDefaultApiCallInProgress(String variantId) {
        MutableLiveData<API_STATUS> liveData = setDefaultApiCallInProgress.get(variantId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            setDefaultApiCallInProgress.put(variantId, liveData);
        }
        return liveData;
    }

    public void setSetDefaultApiCallInProgressMap(String variantId, API_STATUS status) {
        ((MutableLiveData<API_STATUS>) getDefaultApiCallInProgress(variantId)).setValue(status);
    }

    /**
     * Makes the variant the parent product's default one.
     */
    public void setDefaultVariant(String variantId) {
        setSetDefaultApiCallInProgressMap(variantId, API_STATUS.INITIATED);
        LiveData<ApiData<VariantModel>> result = VariantRepository.getInstance().setDefaultVariant(parentProductId, variantId);
        result.observeForever(new androidx.lifecycle.Observer<ApiData<VariantModel>>() {
            @Override
            public void onChanged(ApiData<VariantModel> apiData) {
                if (apiData == null) {
                    return;
                }
                result.removeObserver(this);
                if (apiData.getThrowable() == null) {
                    defaultVariant.setValue(apiData.getBody());
                    setSetDefaultApiCallInProgressMap(variantId, API_STATUS.SUCCESS);
                } else {
                    setSetDefaultApiCallInProgressMap(variantId, API_STATUS.FAILED);
                }
            }
        });
    }

    public LiveData<ApiData<Object>> deleteVariant(String variantId) {
        return VariantRepository.getInstance().deleteVariant(parentProductId, variantId);
    }
}
