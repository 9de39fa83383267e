/*
 * Completes a request that deletes a product video. Both callbacks clear the key from
 * apiCallCache. Failures reject with the server message or the wrapped throwable. Success resolves
 * with an empty string and then removes videoId from productId's local record.
 */
package co.lanritra.app.repository.network.product;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$18 implements Callback<Void> {
    final ProductManager productManager;
    final String key;
    final Deferred deferred;
    final String productId;
    final String videoId;

    ProductManager$18(ProductManager productManager, String key, Deferred deferred, String productId, String videoId) {
        this.productManager = productManager;
        this.key = key;
        this.deferred = deferred;
        this.productId = productId;
        this.videoId = videoId;
    }

    /**
     * The response type is Void, so success carries no body and only the status matters.
     */
    public void onResponse(Call<Void> call, Response<Void> response) {
        productManager.apiCallCache.remove(this.key);
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve("");
            // Deleted locally only after the server confirms, so a failure keeps the local video
            // entry.
            productManager.productDatabaseOperations.deleteProductVideo(this.productId, this.videoId);
        }
    }

    public void onFailure(Call<Void> call, Throwable t) {
        productManager.apiCallCache.remove(this.key);
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
