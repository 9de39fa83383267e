/*
 * Retrofit callback that settles a Deferred with the result of a catalogue product search and
 * touches no manager state. Success resolves with the CatalogueProductSearchResultModel body,
 * which can be null. An HTTP error rejects with the server's message.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductSearchCallback implements Callback<CatalogueProductSearchResultModel> {
    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    ProductSearchCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<CatalogueProductSearchResultModel> call, Response<CatalogueProductSearchResultModel> response) {
        if(response.isSuccessful()) {
            if(deferred.isPending()) deferred.resolve(response.body());
        } else {
            // The HTTP error is logged only while the deferred is still pending, whereas a
            // transport failure is logged every time.
            if(deferred.isPending()) {
                Timber.e(new Exception(response.message()));
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<CatalogueProductSearchResultModel> call, Throwable t) {
        Timber.e(t);
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
