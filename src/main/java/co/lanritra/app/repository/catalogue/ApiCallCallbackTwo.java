/*
 * Retrofit callback that clears a call's key from the manager's cacheApiCalls map and settles a
 * jdeferred Deferred with the outcome. A success resolves with an empty string, so the caller gets
 * no body. An HTTP error or a transport failure is logged and rejects.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.App;
import co.lanritra.app.R;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ApiCallCallbackTwo implements Callback<Object> {

    private final String key;
    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    ApiCallCallbackTwo(CatalogueManager catalogueManager, String key, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.key = key;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The cleanup runs first on each path, whatever the response turns out to be.
        catalogueManager.cacheApiCalls.remove(key);
        if(response.isSuccessful()) {
            if(deferred.isPending()) deferred.resolve("");
        } else {
            Timber.e(new Exception(response.message()));
            // Callers see the localized generic message, and the server text appears only in the
            // log.
            if(deferred.isPending()) deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        catalogueManager.cacheApiCalls.remove(key);
        Timber.e(t);
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
