/*
 * Completes a request that attaches an uploaded video to a product. It shares updatePicturesMap
 * with picture uploads, keyed by uniqueId, and clears that entry in both callbacks. On success the
 * server's VideoUploadObject is both the resolved value and what is saved locally against the
 * product id from the request body. Failures reject with the server message or the wrapped
 * throwable.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.repository.network.model.product.AddVideoRequestBody;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$14 implements Callback<VideoUploadObject> {
    final ProductManager productManager;
    final int uniqueId;
    final Deferred deferred;
    /**
     * Kept only to read the product id when saving the returned video.
     */
    final AddVideoRequestBody addVideoRequestBody;

    ProductManager$14(ProductManager productManager, int uniqueId, Deferred deferred, AddVideoRequestBody addVideoRequestBody) {
        this.productManager = productManager;
        this.uniqueId = uniqueId;
        this.deferred = deferred;
        this.addVideoRequestBody = addVideoRequestBody;
    }

    public void onResponse(Call<VideoUploadObject> call, Response<VideoUploadObject> response) {
        productManager.updatePicturesMap.remove(Integer.valueOf(this.uniqueId));
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve(response.body());
            // Saves the same body that listeners just received, so the local copy matches what the
            // caller was given.
            productManager.productDatabaseOperations.addVideo(this.addVideoRequestBody.getProductId(), response.body());
        }
    }

    public void onFailure(Call<VideoUploadObject> call, Throwable t) {
        productManager.updatePicturesMap.remove(Integer.valueOf(this.uniqueId));
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
