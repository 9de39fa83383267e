/*
 * Reads the firstProductAsCover flag for one catalogue from a Retrofit response and settles a
 * Deferred with it. The in-flight entry keyed by the catalogue id is removed from the manager's
 * cachePromise first, on both response and failure. The body arrives as an untyped Object and is
 * parsed again from its toString text before the flag is read.
 */
package co.lanritra.app.repository.catalogue;

import org.jdeferred.Deferred;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class FirstProductAsCoverCallback implements Callback<Object> {
    private final CatalogueManager catalogueManager;
    private final String catalogueId;
    private final Deferred deferred;

    FirstProductAsCoverCallback(CatalogueManager catalogueManager, String catalogueId, Deferred deferred) {

        this.catalogueManager = catalogueManager;
        this.catalogueId = catalogueId;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        catalogueManager.cachePromise.remove(catalogueId);

        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                JSONObject jsonObject;
                try {
                    // The body's toString output must be valid JSON text. If it is not, the
                    // JSONObject constructor throws JSONException and the catch below rejects the
                    // deferred.
                    jsonObject = new JSONObject(response.body().toString());
                    // optBoolean returns false when the key is missing or cannot be read as a
                    // boolean, so an absent flag resolves as false and does not fail.
                    Boolean showTick = jsonObject.optBoolean("firstProductAsCover");
                    deferred.resolve(showTick);
                } catch (JSONException e) {
                    // On a parse error the deferred is rejected so listeners stop waiting.
                    e.printStackTrace();
                    deferred.reject(e);
                }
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
        catalogueManager.cachePromise.remove(catalogueId);
        Timber.e(t);
        if (deferred.isPending()) {
            deferred.reject(new Exception(t));
        }
    }
}
