/*
 * Completes a request for a VideoStatusResponse. It resolves with that body, or rejects with the
 * server message or the wrapped throwable, and writes nothing locally. The apiCallCache key is
 * removed on every path: after settling in onResponse, before settling in onFailure.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.repository.network.model.product.VideoStatusResponse;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$19 implements Callback<VideoStatusResponse> {
    final ProductManager productManager;
    final Deferred deferred;
    final String key;

    ProductManager$19(ProductManager productManager, Deferred deferred, String key) {
        this.productManager = productManager;
        this.deferred = deferred;
        this.key = key;
    }

    public void onResponse(Call<VideoStatusResponse> call, Response<VideoStatusResponse> response) {
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
            // Removal comes before the return so the error path also frees the key.
            productManager.apiCallCache.remove(this.key);
            return;
        }
        if (this.deferred.isPending()) {
            this.deferred.resolve((VideoStatusResponse) response.body());
        }
        // Reached on success whether or not the deferred was still pending, so the key is always
        // freed.
        productManager.apiCallCache.remove(this.key);
    }

    public void onFailure(Call<VideoStatusResponse> call, Throwable t) {
        productManager.apiCallCache.remove(this.key);
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
