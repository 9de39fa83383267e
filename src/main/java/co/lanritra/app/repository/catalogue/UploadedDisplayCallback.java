/*
 * Retrofit callback that settles a Deferred with an UploadedDisplayResponseBody and then has the
 * manager drop the request tracked under key. A successful non-null body is logged at debug level
 * and resolves. A null body or an HTTP error rejects with the server's message, and a transport
 * failure is logged and rejects. removeRequest runs on every path, after the deferred is settled.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.repository.network.model.product.UploadedDisplayResponseBody;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class UploadedDisplayCallback implements Callback<UploadedDisplayResponseBody> {

    private final Deferred deferred;
    private final String key;
    final CatalogueManager catalogueManager;

    UploadedDisplayCallback(CatalogueManager catalogueManager, Deferred deferred, String key) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
        this.key = key;
    }

    @Override
    public void onResponse(Call<UploadedDisplayResponseBody> call, Response<UploadedDisplayResponseBody> response) {
        if(response.isSuccessful() && response.body() != null) {
            Timber.d(response.body().toString());
            if(deferred.isPending()) deferred.resolve(response.body());
        } else {
            if(deferred.isPending()) deferred.reject(new Exception(response.message()));
        }
        catalogueManager.removeRequest(key);
    }

    @Override
    public void onFailure(Call<UploadedDisplayResponseBody> call, Throwable t) {
        Timber.e(t);
        if(deferred.isPending()) deferred.reject(new Exception(t));
        catalogueManager.removeRequest(key);
    }
}
