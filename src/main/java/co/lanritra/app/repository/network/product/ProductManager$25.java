/*
 * Completes a fetch of one product into productForDataAnalysisMap rather than through saveProduct.
 * A non-empty body becomes a Product stored under productId, and the deferred resolves with
 * whatever that map then holds. An empty body resolves with an earlier entry, or with null after
 * logging. HTTP errors, a null body and transport failures reject. removeRequest(key) always runs
 * last.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.Product;

import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$25 implements Callback<HashMap<String, Object>> {
    final ProductManager productManager;
    final String productId;
    /**
     * forceFetch and finalTimestampUpdated are read only for the log message when no product is
     * found.
     */
    final boolean forceFetch;
    final long finalTimestampUpdated;
    final Deferred deferred;
    final String key;

    ProductManager$25(ProductManager productManager, String productId, boolean forceFetch, long finalTimestampUpdated, Deferred deferred, String key) {
        this.productManager = productManager;
        this.productId = productId;
        this.forceFetch = forceFetch;
        this.finalTimestampUpdated = finalTimestampUpdated;
        this.deferred = deferred;
        this.key = key;
    }

    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
        if (!response.isSuccessful() || response.body() == null) {
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else {
            if (((HashMap) response.body()).size() > 0) {
                // The Product is built from the raw map and replaces any earlier entry for this
                // id.
                Product product = new Product((HashMap) response.body());
                productManager.productForDataAnalysisMap.put(this.productId, product);
            }
            // Null here means the body was empty and no earlier entry exists. The id, forceFetch
            // and timestamp are logged, and the deferred still resolves, with null.
            if (productManager.productForDataAnalysisMap.get(this.productId) == null) {
                Timber.e(new Exception("Product not found: " + this.productId + " ,  , " + this.forceFetch + " , " + this.finalTimestampUpdated));
            }
            if (this.deferred.isPending()) {
                this.deferred.resolve((Product) productManager.productForDataAnalysisMap.get(this.productId));
            }
        }
        // Runs after settling on both branches, so the request key is always released.
        productManager.removeRequest(this.key);
    }

    public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
        productManager.removeRequest(this.key);
    }
}
