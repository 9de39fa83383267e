/*
 * Completes a catalogue title update. It first removes the in-flight entry under uniqueHash from
 * the manager's cachePromise, then resolves or rejects the Deferred from the Retrofit outcome. On
 * success it also writes the id and title through the manager's catalogueDatabaseOperation, so the
 * local store follows the server.
 */
package co.lanritra.app.repository.catalogue;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class CatalogueTitleCallback implements Callback<Object> {
    private final CatalogueManager catalogueManager;
    private final String uniqueHash;
    private final Deferred deferred;
    private final String id;
    private final String title;

    CatalogueTitleCallback(CatalogueManager catalogueManager, String uniqueHash, Deferred deferred, String id, String title) {

        this.catalogueManager = catalogueManager;
        this.uniqueHash = uniqueHash;
        this.deferred = deferred;
        this.id = id;
        this.title = title;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Removal comes before settling and happens in both callbacks, so the entry under
        // uniqueHash never outlives this call.
        catalogueManager.cachePromise.remove(uniqueHash);

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                deferred.resolve(response.body());
                // The local upsert runs only when this callback settled the deferred. If the
                // deferred was already settled elsewhere, the database is not touched.
                catalogueManager.catalogueDatabaseOperation.upsertCatalogueTitle(id, title);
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
