/*
 * Completes an update of a single product. Each outcome first clears the updating marker, then
 * settles the deferred with the server's map or an exception. On success the same updates are
 * applied to the local copy of productId through the bulk updateProducts path.
 */
package co.lanritra.app.repository.network.product;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductManager$2 implements Callback<HashMap> {
    final ProductManager productManager;
    final Integer updatingId;
    final Deferred deferred;
    final String productId;
    final HashMap updates;

    ProductManager$2(ProductManager productManager, Integer updatingId, Deferred deferred, String productId, HashMap updates) {
        this.productManager = productManager;
        this.updatingId = updatingId;
        this.deferred = deferred;
        this.productId = productId;
        this.updates = updates;
    }

    public void onResponse(Call<HashMap> call, Response<HashMap> response) {
        // Cleared in both callbacks before settling, so the marker never outlives the call.
        productManager.removeUpdatingKey(this.updatingId);
        if (!response.isSuccessful()) {
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve((HashMap) response.body());
            // updateProducts takes a list, so the single id is wrapped in a one-element list; for
            // example "p1" becomes ["p1"] and receives the full updates map.
            ArrayList<String> productIds = new ArrayList<>();
            productIds.add(this.productId);
            productManager.productDatabaseOperations.updateProducts(productIds, this.updates);
        }
    }

    public void onFailure(Call<HashMap> call, Throwable t) {
        productManager.removeUpdatingKey(this.updatingId);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
