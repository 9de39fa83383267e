/*
 * Completes a fetch of one product's raw fields. A non-empty body is saved through saveProduct,
 * and the deferred resolves with whatever getProductFromCache then returns. An HTTP error or a
 * null body rejects with the response message. removeRequest(key) runs last on every path.
 */
package co.lanritra.app.repository.network.product;

import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductManager$24 implements Callback<HashMap<String, Object>> {
    final ProductManager productManager;
    final String productId;
    final Deferred deferred;
    final String key;

    ProductManager$24(ProductManager productManager, String productId, Deferred deferred, String key) {
        this.productManager = productManager;
        this.productId = productId;
        this.deferred = deferred;
        this.key = key;
    }

    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
        if (!response.isSuccessful() || response.body() == null) {
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else {
            // An empty map skips saving, so any earlier cached product stays and is what the
            // deferred resolves with, possibly null.
            if (((HashMap) response.body()).size() > 0) {
                productManager.saveProduct(this.productId, (HashMap) response.body(), true, true);
            }
            if (this.deferred.isPending()) {
                this.deferred.resolve(productManager.getProductFromCache(this.productId));
            }
        }
        // Runs after the deferred is settled in both branches, freeing the key for a later fetch.
        productManager.removeRequest(this.key);
    }

    public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
        productManager.removeRequest(this.key);
    }
}
