/*
 * Settles a Deferred for a request tracked under uniqueHash in the manager's cachePromise map,
 * resolving with the raw untyped body on a successful status. Error statuses and transport
 * failures are logged through Timber and rejected with an Exception that carries the HTTP message
 * or the throwable.
 */
package co.lanritra.app.repository.catalogue;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class UniqueHashCallback implements Callback<Object> {
    private final CatalogueManager catalogueManager;
    private final String uniqueHash;
    private final Deferred deferred;

    UniqueHashCallback(CatalogueManager catalogueManager, String uniqueHash, Deferred deferred) {

        this.catalogueManager = catalogueManager;
        this.uniqueHash = uniqueHash;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The cache entry is removed before settling, in both callbacks, so the hash is cleared
        // even when the deferred was already settled elsewhere.
        catalogueManager.cachePromise.remove(uniqueHash);

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                deferred.resolve(response.body());
            }
        } else {
            Timber.e(new Exception(response.message()));
            if (deferred.isPending()) {
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        catalogueManager.cachePromise.remove(uniqueHash);
        Timber.e(t);
        if (deferred.isPending()) {
            deferred.reject(new Exception(t));
        }
    }
}
