/*
 * Completes a request that adds pictures to a variant. It resolves with the server's
 * AddVariantPicturesRes, or rejects with the server message or the wrapped throwable. Nothing is
 * written to the local database here.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.network.model.variant.AddVariantPicturesRes;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$16 implements Callback<AddVariantPicturesRes> {
    final ProductManager productManager;
    final Deferred deferred;
    final int uniqueId;

    ProductManager$16(ProductManager productManager, Deferred deferred, int uniqueId) {
        this.productManager = productManager;
        this.deferred = deferred;
        this.uniqueId = uniqueId;
    }

    public void onResponse(Call<AddVariantPicturesRes> call, Response<AddVariantPicturesRes> response) {
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
        } else if (this.deferred.isPending()) {
            // The body is passed on as is; no local write follows.
            this.deferred.resolve((AddVariantPicturesRes) response.body());
        }
    }

    public void onFailure(Call<AddVariantPicturesRes> call, Throwable t) {
        // Drops the variant upload's tracking entry, keyed by uniqueId, before rejecting.
        productManager.updateVariantPicturesMap.remove(Integer.valueOf(this.uniqueId));
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
