/*
 * Turns a Retrofit call with no response body into a boolean Deferred. Any successful status
 * resolves true, an error status rejects with the localized something-went-wrong message, and a
 * transport failure is logged and rejected with the throwable as cause.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.App;
import co.lanritra.app.R;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class VoidCallback implements Callback<Void> {
    final CatalogueManager catalogueManager;
    final Deferred deferred;

    VoidCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                // A Void response has no body, so true is the only value listeners get on success.
                deferred.resolve(true);
            }
        } else {
            if (deferred.isPending()) {
                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
            }
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Timber.e(t);
        if (deferred.isPending()) {
            deferred.reject(new Exception(t));
        }
    }
}
