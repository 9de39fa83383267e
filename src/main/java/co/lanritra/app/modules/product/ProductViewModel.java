/*
 * Fetches a product once through ProductManager and turns the result into an event carrying the
 * video's address. It first posts a loading state, then watches the product LiveData with
 * observeForever. Loading updates that carry no data are ignored, and the observer removes itself
 * on the first conclusive value. Each call therefore posts at most one success or error after its
 * loading event. If either id is empty, the call fails at once without a request.
 */
package co.lanritra.app.modules.product;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.Product;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.modules.cataloguelabel.Event;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.network.product.ProductManager;

/**
 * Gives VideoActivity the address of a product's video: the product is loaded first, since a
 * video it does not list (e.g. deleted meanwhile) is not played.
 */
public class ProductViewModel extends ViewModel {

    private final MutableLiveData<Event<Resource<String>>> videoUrl = new MutableLiveData<>();

    public LiveData<Event<Resource<String>>> getVideoUrl() {
        return videoUrl;
    }

    public void fetchProductData(String videoId, String productId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(productId)) {
            // A missing id ends the call with a generic error and no loading state.
            videoUrl.setValue(new Event<>(Resource.error(ExceptionUtil.getSomethingWentWrong(), null)));
            return;
        }
        videoUrl.setValue(new Event<>(Resource.loading(null)));
        LiveData<Resource<Product>> product = ProductManager.getInstance().getProduct(productId, false);
        // observeForever needs no lifecycle owner, so the observer must remove itself, which it
        // does once a result is final.
        product.observeForever(new Observer<Resource<Product>>() {
            @Override
            public void onChanged(Resource<Product> resource) {
                // A loading update that already carries data counts as a result: the video is
                // checked against that data and the observer stops.
                if (resource == null || resource.getStatus() == Resource.Status.LOADING && resource.getData() == null) {
                    return;
                }
                product.removeObserver(this);
                // The address is built only when the loaded product lists this video id. Otherwise
                // the product's own error is posted, or a generic one if it has none.
                if (resource.getData() != null && resource.getData().getVideoObject(videoId) != null) {
                    videoUrl.setValue(new Event<>(Resource.success(ProductManager.getInstance().getVideoUrl(videoId, productId))));
                } else {
                    Exception error = resource.getException() != null ? resource.getException() : ExceptionUtil.getSomethingWentWrong();
                    videoUrl.setValue(new Event<>(Resource.error(error, null)));
                }
            }
        });
    }
}
