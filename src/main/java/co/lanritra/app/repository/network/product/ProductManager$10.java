/*
 * Completes a request whose response body is ignored. Both callbacks drop the request's key from
 * apiCallCache. The caller sees only an empty-string resolution or the generic
 * something-went-wrong error, while the real server message or throwable goes to Timber.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.common.ExceptionUtil;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$10 implements Callback<Object> {
    final ProductManager productManager;
    final String key;
    final Deferred deferred;

    ProductManager$10(ProductManager productManager, String key, Deferred deferred) {
        this.productManager = productManager;
        this.key = key;
        this.deferred = deferred;
    }

    public void onResponse(Call<Object> call, Response<Object> response) {
        // Removed in both callbacks, so the key never outlives the call.
        productManager.apiCallCache.remove(this.key);
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(ExceptionUtil.getSomethingWentWrong());
            }
        } else if (this.deferred.isPending()) {
            // Empty string is the success value, so listeners get no response data.
            this.deferred.resolve("");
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
