/*
 * Completes a bulk product update. Each outcome first clears the updating marker on ProductManager
 * and then settles the deferred. Only a successful response writes the same updates map into the
 * local database for every id in productIds.
 */
package co.lanritra.app.repository.network.product;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductManager$1 implements Callback<HashMap> {
    final ProductManager productManager;
    final Integer updatingId;
    final Deferred deferred;
    final ArrayList productIds;
    final HashMap updates;

    ProductManager$1(ProductManager productManager, Integer updatingId, Deferred deferred, ArrayList productIds, HashMap updates) {
        this.productManager = productManager;
        this.updatingId = updatingId;
        this.deferred = deferred;
        this.productIds = productIds;
        this.updates = updates;
    }

    public void onResponse(Call<HashMap> call, Response<HashMap> response) {
        // Runs first in both callbacks, so the marker is cleared whatever the outcome.
        productManager.removeUpdatingKey(this.updatingId);
        if (!response.isSuccessful()) {
            // The isPending check avoids settling a deferred that is no longer pending.
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            this.deferred.resolve((HashMap) response.body());
            // The local write follows a successful, still-pending call only, so a rejected or
            // already settled call leaves the database unchanged.
            productManager.productDatabaseOperations.updateProducts(this.productIds, this.updates);
        }
    }

    public void onFailure(Call<HashMap> call, Throwable t) {
        productManager.removeUpdatingKey(this.updatingId);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
