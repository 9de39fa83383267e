/*
 * Completes a request that reorders a product's tags. The key is removed from apiCallCache in both
 * callbacks, and errors are logged and surfaced as the generic error. Success resolves with an
 * empty string and then saves the new tag order for productId locally.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.SetArrayList;
import co.lanritra.app.common.ExceptionUtil;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$12 implements Callback<Object> {
    final ProductManager productManager;
    final String key;
    final Deferred deferred;
    final String productId;
    /**
     * The new tag order, written to the database only after a successful response.
     */
    final SetArrayList productTagList;

    ProductManager$12(ProductManager productManager, String key, Deferred deferred, String productId, SetArrayList productTagList) {
        this.productManager = productManager;
        this.key = key;
        this.deferred = deferred;
        this.productId = productId;
        this.productTagList = productTagList;
    }

    public void onResponse(Call<Object> call, Response<Object> response) {
        productManager.apiCallCache.remove(this.key);
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(ExceptionUtil.getSomethingWentWrong());
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve("");
            // Runs after resolve, so listeners reacting to the resolution may still read the old
            // order from the database.
            productManager.productDatabaseOperations.updateTagsOrder(this.productId, this.productTagList);
        }
    }

    public void onFailure(Call<Object> call, Throwable t) {
        productManager.apiCallCache.remove(this.key);
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(ExceptionUtil.getSomethingWentWrong());
        }
    }
}
