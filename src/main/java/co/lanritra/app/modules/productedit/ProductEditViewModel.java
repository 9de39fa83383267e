/*
 * Holds the editing state shared by the product edit screens: the current product and catalogue
 * ids, the loaded variants model, a refreshing flag, the pictures list, bottom sheet scroll flags
 * and create variant fab flags, each exposed as LiveData for observers. Variants are fetched
 * through VariantRepository, and the caller publishes them back with setProductVariantModel. It
 * also deletes product videos and polls a video's upload status every 5 seconds on a Handler until
 * the video is processed, the request fails or the model is cleared. The two video LiveData are
 * created lazily by their getters, so those getters must run before deleteVideo or a poll posts to
 * them.
 */
package co.lanritra.app.modules.productedit;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.network.model.product.VideoStatus;
import co.lanritra.app.repository.network.model.product.VideoStatusResponse;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.variant.VariantRepository;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ProductEditViewModel extends ViewModel {

    @Nullable private String productId;
    @Nullable private String catalogueId;

    private MutableLiveData<String> productIdMutableLiveData;
    private MutableLiveData<Boolean> refreshingCacheMutableLiveData;
    private MutableLiveData<ProductVariantsModel> productVariantsModelMutableLiveData;

    private MutableLiveData<Boolean> canBottomSheetScrollDown;
    /**
     * The per-mode flags start true and keep the last value each mode reported, readable through
     * the is...ScrollDown getters, while canBottomSheetScrollDown carries only the latest value
     * from any mode.
     */
    private boolean variantCanBottomSheetScrollDown = true;
    private boolean customBottomSheetScrollDown = true;
    private boolean inventoryCanBottomSheetScrollDown = true;

    private MutableLiveData<ArrayList<String>> oldPictures;

    private MutableLiveData<Boolean> showCreateVariant;
    private MutableLiveData<Boolean> showCreateVariantTutorial;

     // Holds an entry of true for every product id whose create variant fab has been shown;
     // no entry means it has not been shown yet.
    private ConcurrentHashMap<String, Boolean> productOptionCreationFabVisibilityMap;

    public ProductEditViewModel() {
        showCreateVariant = new MutableLiveData<>();
        showCreateVariantTutorial = new MutableLiveData<>();
        productOptionCreationFabVisibilityMap = new ConcurrentHashMap<>();
        productIdMutableLiveData = new MutableLiveData<>();
        refreshingCacheMutableLiveData = new MutableLiveData<>();
        productVariantsModelMutableLiveData = new MutableLiveData<>();
        canBottomSheetScrollDown = new MutableLiveData<>();
        oldPictures = new MutableLiveData<>();
    }

    public LiveData<Boolean> getShowCreateVariantFab() {
        return showCreateVariant;
    }

    /**
     * Records the product only the first time the fab is shown for it; a later false leaves the
     * entry, so getProductOptionCreationFabVisibility stays true. productId must be non-null
     * because ConcurrentHashMap rejects null keys.
     */
    public void setShowCreateVariant(String productId, boolean showCreateVariant) {
        if (productOptionCreationFabVisibilityMap.get(productId) == null && showCreateVariant) {
            productOptionCreationFabVisibilityMap.put(productId, true);
        }
        this.showCreateVariant.setValue(showCreateVariant);
    }

    public LiveData<Boolean> getShowCreateVariantTutorial() {
        return showCreateVariantTutorial;
    }

    /**
     * True once setShowCreateVariant was called with true for this id; entries are never removed.
     */
    public Boolean getProductOptionCreationFabVisibility(String productId) {
        return productOptionCreationFabVisibilityMap.get(productId) != null;
    }

    /**
     * Only the flag is published; the product id does not change the value.
     */
    public void setShowCreateVariantTutorial(String productId, Boolean showCreateVariantTutorial) {
        this.showCreateVariantTutorial.setValue(showCreateVariantTutorial);
    }

    public LiveData<String> getProductIdLiveData() {
        return productIdMutableLiveData;
    }

    public void setProductId(String productId) {
        // Kept both as a plain field for synchronous reads through getProductId and as LiveData
        // for observers.
        this.productId = productId;
        this.productIdMutableLiveData.setValue(productId);
    }

    /**
     * Delegates to the VariantRepository singleton on every call, so a caller that fetches again
     * should remove its observer from the LiveData it got before, as the fragment's fetchData
     * does.
     */
    public LiveData<Resource<ProductVariantsModel>> getProductVariant(String productId) {
        return VariantRepository.getInstance().getProductVariants(productId, true, true);
    }

    public void setRefreshingCache(boolean value) {
        refreshingCacheMutableLiveData.setValue(value);
    }

    public LiveData<Boolean> getRefreshingCacheLiveData() {
        return refreshingCacheMutableLiveData;
    }

    public void setProductVariantModel(ProductVariantsModel productVariantsModel) {
        productVariantsModelMutableLiveData.setValue(productVariantsModel);
    }

    public LiveData<ProductVariantsModel> getProductVariantsModel() {
        return productVariantsModelMutableLiveData;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    /**
     * Stores the flag under the given mode, with INVENTORY and any other value landing in the
     * inventory flag, then publishes it on the shared LiveData.
     */
    public void setCanBottomSheetScrollDown(ProductInventoryAndVariantFragment.Mode mode, boolean canBottomSheetScrollDown) {
        if (mode == ProductInventoryAndVariantFragment.Mode.VARIANT) {
            this.variantCanBottomSheetScrollDown = canBottomSheetScrollDown;
        } else if (mode == ProductInventoryAndVariantFragment.Mode.CUSTOM) {
            this.customBottomSheetScrollDown = canBottomSheetScrollDown;
        } else {
            this.inventoryCanBottomSheetScrollDown = canBottomSheetScrollDown;
        }
        this.canBottomSheetScrollDown.setValue(canBottomSheetScrollDown);
    }

    /**
     * Publishes the value without touching any per-mode flag.
     */
    public void setCanBottomSheetScrollDown(boolean canBottomSheetScrollDown) {
        this.canBottomSheetScrollDown.setValue(canBottomSheetScrollDown);
    }

    public LiveData<Boolean> isCanBottomSheetScrollDown() {
        return canBottomSheetScrollDown;
    }

    public boolean isVariantCanBottomSheetScrollDown() {
        return variantCanBottomSheetScrollDown;
    }

    public boolean isCustomBottomSheetScrollDown() {
        return customBottomSheetScrollDown;
    }

    public boolean isInventoryCanBottomSheetScrollDown() {
        return inventoryCanBottomSheetScrollDown;
    }

    public MutableLiveData<ArrayList<String>> getOldPictures() {
        return oldPictures;
    }

    public void setOldPictures(ArrayList<String> pictures) {
        // The previous list is cleared in place before being replaced, so anyone still holding the
        // old list reference sees it empty.
        if (oldPictures.getValue() != null) {
            oldPictures.getValue().clear();
        }
        oldPictures.setValue(pictures);
    }

    /**
     * Built with the no-argument constructor, so it runs callbacks on the Looper of the thread
     * that created the ViewModel.
     */
    private final Handler mVideoStatusHandler = new Handler();
    private Runnable mStatusChecker;
    /**
     * True while a poll is running; it is set when the status checker first runs and reset by
     * cancelPollingForVideoStatus.
     */
    private boolean isHandlerCurrentlyInUse = false;
    /**
     * Set in onCleared so that a status response arriving later does not schedule another check.
     */
    private boolean isCleared = false;

    private MutableLiveData<Boolean> videoStatusResponse;
    private MutableLiveData<Resource<String>> deleteVideoResponse;

    public MutableLiveData<Boolean> getVideoStatusResponse() {
        if (videoStatusResponse == null) {
            videoStatusResponse = new MutableLiveData<>();
        }
        return videoStatusResponse;
    }

    public MutableLiveData<Resource<String>> getDeleteVideoResponse() {
        if (deleteVideoResponse == null) {
            deleteVideoResponse = new MutableLiveData<>();
        }
        return deleteVideoResponse;
    }

    public void deleteVideo(String productId, String videoId) {
        // postValue lets these updates come from any thread; on success the deleted videoId is
        // handed back to observers.
        deleteVideoResponse.postValue(Resource.loading(null));
        ProductManager.getInstance().deleteProductVideo(productId, videoId).then(result -> { deleteVideoResponse.postValue(Resource.success(videoId)); }).fail(result -> { deleteVideoResponse.postValue(Resource.error(result, null)); });
    }

    public void pollForStatus(String videoId) {
        // A second call while a poll is running is ignored, even for a different videoId.
        if (isHandlerCurrentlyInUse) return;

        mStatusChecker = () -> {
            isHandlerCurrentlyInUse = true;
            // Task which is executed every n second.
            checkVideoStatus(videoId);
        };
        // The first check runs at once on the calling thread; later ones are posted by
        // startVideoStatusPolling.
        mStatusChecker.run();
    }

    private void checkVideoStatus(String videoId) {
        ProductManager.getInstance().getVideoUploadStatus(videoId).then(result -> {
            @NonNull VideoStatusResponse object = (VideoStatusResponse) result;

            // Example: if each response lists the video with processed null or false, the loop
            // falls through to the reschedule, so checks run at about 0, 5 and 10 seconds until
            // one reports processed true.
            for (VideoStatus item : object.getVideos()) {
                if (item.getVideoId().equals(videoId) && item.getProcessed() != null && item.getProcessed()) {
                    videoStatusResponse.postValue(true);
                    cancelPollingForVideoStatus();
                    return;
                }
            }
            startVideoStatusPolling();
        }).fail(result -> {
            // A failed request ends polling instead of retrying.
            cancelPollingForVideoStatus();
        });
    }

    private void startVideoStatusPolling() {
        if (isCleared) return;
        // Reposts the same runnable, which checks the videoId captured by pollForStatus again.
        mVideoStatusHandler.postDelayed(mStatusChecker, 5000);
    }

    @Override
    protected void onCleared() {
        // The flag is set before cancelling so that a callback already in flight cannot repost
        // after removeCallbacks.
        isCleared = true;
        cancelPollingForVideoStatus();
        super.onCleared();
    }

    public void cancelPollingForVideoStatus() {
        // Resetting the flag lets a later pollForStatus start; removeCallbacks drops a pending
        // check but not a request already sent.
        isHandlerCurrentlyInUse = false;
        if (mStatusChecker != null) {
            mVideoStatusHandler.removeCallbacks(mStatusChecker);
        }
    }
}
