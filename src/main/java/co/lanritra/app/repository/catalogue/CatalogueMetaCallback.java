/*
 * Settles a jdeferred Deferred from a Retrofit call for catalogue metadata. A successful HTTP
 * status resolves it with the parsed body, while an error status or a transport failure rejects it
 * with an Exception. Each settle is guarded by isPending, so a deferred that is already settled
 * stays unchanged.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.network.model.catalogue.CatalogueMetaModel;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CatalogueMetaCallback implements Callback<CatalogueMetaModel> {
    private final CatalogueManager catalogueManager;
    private final Deferred deferred;

    CatalogueMetaCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<CatalogueMetaModel> call, Response<CatalogueMetaModel> response) {

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                // On a 2xx status with no content the body can be null, and it is passed to
                // resolve unchecked.
                deferred.resolve(response.body());
            }
        } else {
            if (deferred.isPending()) {
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<CatalogueMetaModel> call, Throwable t) {
        if (deferred.isPending()) {
            // The throwable is wrapped as the cause, so listeners always receive an Exception.
            deferred.reject(new Exception(t));
        }
    }
}
