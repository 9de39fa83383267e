/*
 * Completes a request that makes one picture the default for a product. The key is cleared from
 * apiCallCache in both callbacks, and errors reject with the server message or the wrapped
 * throwable. Success resolves with an empty string and then marks pictureId as the default for
 * productId in the local database.
 */
package co.lanritra.app.repository.network.product;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$17 implements Callback<Object> {
    final ProductManager productManager;
    final String key;
    final Deferred deferred;
    final String productId;
    final String pictureId;

    ProductManager$17(ProductManager productManager, String key, Deferred deferred, String productId, String pictureId) {
        this.productManager = productManager;
        this.key = key;
        this.deferred = deferred;
        this.productId = productId;
        this.pictureId = pictureId;
    }

    public void onResponse(Call<Object> call, Response<Object> response) {
        productManager.apiCallCache.remove(this.key);
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve("");
            // The local change follows the server, so a failed call leaves the stored default as
            // it was.
            productManager.productDatabaseOperations.setDefaultPicture(this.productId, this.pictureId);
        }
    }

    public void onFailure(Call<Object> call, Throwable t) {
        productManager.apiCallCache.remove(this.key);
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
