/*
 * Settles the Deferred for a product sort request and, on every outcome, asks the manager to
 * remove the request held under uniqueId. A successful status resolves with the SortProductModel
 * body. An error status rejects with the app's localized something-went-wrong string, while a
 * transport failure is logged and rejected with the throwable as cause.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.repository.network.product.SortProductModel;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class SortProductCallback implements Callback<SortProductModel> {
    private final CatalogueManager catalogueManager;
    private final Deferred deferred;
    private final String uniqueId;

    SortProductCallback(CatalogueManager catalogueManager, Deferred deferred, String uniqueId) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
        this.uniqueId = uniqueId;
    }

    @Override
    public void onResponse(Call<SortProductModel> call, Response<SortProductModel> response) {

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                deferred.resolve(response.body());
            }
        } else {
            if (deferred.isPending()) {
                // The server's message is dropped here, and the text comes from the string
                // resource via App.context.
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        }
        catalogueManager.removeRequest(uniqueId);
    }

    @Override
    public void onFailure(Call<SortProductModel> call, Throwable t) {
        Timber.e(t);
        if (deferred.isPending()) {
            deferred.reject(new Exception(t));
        }
        catalogueManager.removeRequest(uniqueId);
    }
}
