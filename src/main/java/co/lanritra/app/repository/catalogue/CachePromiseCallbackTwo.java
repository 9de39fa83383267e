/*
 * Retrofit callback that settles a jdeferred Deferred with a call's outcome, and removes the
 * uniqueHash entry from the manager's cachePromise map on any result. Success resolves with the
 * raw response body, possibly null. An HTTP error is logged and rejects with the server's message,
 * and a transport failure rejects wrapping the throwable.
 */
package co.lanritra.app.repository.catalogue;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class CachePromiseCallbackTwo implements Callback<Object> {

    private final String uniqueHash;
    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    CachePromiseCallbackTwo(CatalogueManager catalogueManager, String uniqueHash, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.uniqueHash = uniqueHash;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        catalogueManager.cachePromise.remove(uniqueHash);
        if(response.isSuccessful()) {
            // Settling only while pending keeps a second outcome from reaching a deferred that has
            // already been settled.
            if(deferred.isPending()) deferred.resolve(response.body());
        } else {
            Timber.e(new Exception(response.message()));
            if(deferred.isPending()) deferred.reject(new Exception(response.message()));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        catalogueManager.cachePromise.remove(uniqueHash);
        Timber.e(t);
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
