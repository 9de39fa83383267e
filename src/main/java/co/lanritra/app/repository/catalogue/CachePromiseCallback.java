/*
 * Retrofit callback that passes a catalogue call's outcome to a jdeferred Deferred, and removes
 * the matching entry, keyed by uniqueHash, from the manager's cachePromise map on every outcome.
 * Success resolves with the response body itself, which may be null. An HTTP error rejects with
 * the server's own message rather than a generic one.
 */
package co.lanritra.app.repository.catalogue;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class CachePromiseCallback implements Callback<Object> {

    private final String uniqueHash;
    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    CachePromiseCallback(CatalogueManager catalogueManager, String uniqueHash, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.uniqueHash = uniqueHash;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        catalogueManager.cachePromise.remove(uniqueHash);
        if(response.isSuccessful()) {
            // The isPending guard avoids settling a deferred that something else has already
            // resolved or rejected.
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
