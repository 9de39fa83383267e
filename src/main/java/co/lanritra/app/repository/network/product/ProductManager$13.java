/*
 * Completes a request that adds pictures to a product. It is tracked in
 * ProductManager.updatePicturesMap under uniqueId rather than in apiCallCache, and both callbacks
 * remove that entry. It rejects with the server message or the wrapped throwable instead of a
 * generic error, so callers see the real cause.
 */
package co.lanritra.app.repository.network.product;

import java.util.ArrayList;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$13 implements Callback<Object> {
    final ProductManager productManager;
    final int uniqueId;
    final Deferred deferred;
    final String productId;
    final ArrayList productPictures;

    ProductManager$13(ProductManager productManager, int uniqueId, Deferred deferred, String productId, ArrayList productPictures) {
        this.productManager = productManager;
        this.uniqueId = uniqueId;
        this.deferred = deferred;
        this.productId = productId;
        this.productPictures = productPictures;
    }

    public void onResponse(Call<Object> call, Response<Object> response) {
        // Cleared before anything else so the tracking entry is gone whatever the outcome.
        productManager.updatePicturesMap.remove(Integer.valueOf(this.uniqueId));
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve("");
            // Pictures are stored locally only after a successful response while the deferred was
            // still pending.
            productManager.productDatabaseOperations.addPictures(this.productId, this.productPictures);
        }
    }

    public void onFailure(Call<Object> call, Throwable t) {
        productManager.updatePicturesMap.remove(Integer.valueOf(this.uniqueId));
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
