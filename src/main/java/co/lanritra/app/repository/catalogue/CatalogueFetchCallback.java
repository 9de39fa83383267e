/*
 * Retrofit callback that turns a fetched catalogue map into a Catalogue held in the manager's
 * catalogueMap, then fills in its uploaded media count before resolving the Deferred. A successful
 * non-null body is stored under catalogueId, and getUploadedPicturesVideosCount is chained after
 * it. The deferred therefore resolves only after that count lookup settles, with or without a
 * count. This path leaves no cache key behind.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;

import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class CatalogueFetchCallback implements Callback<HashMap<String, Object>> {

    private final String catalogueId;
    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    CatalogueFetchCallback(CatalogueManager catalogueManager, String catalogueId, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.catalogueId = catalogueId;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
        // A successful response with a null body falls through to the reject branch.
        if(response.isSuccessful() && response.body() != null) {
            Catalogue catalogueObj = catalogueManager.catalogueMap.get(catalogueId);
            if(catalogueObj == null) {
                catalogueObj = new Catalogue();
            }

            // Reusing the cached instance means references already held to it see the new data.
            catalogueObj.setDataObject(response.body());

            catalogueManager.catalogueMap.put(catalogueId, catalogueObj);
            catalogueManager.getUploadedPicturesVideosCount(catalogueId).then(
                    (count) -> {
                        // The catalogue is read again from the map inside the callback rather than
                        // captured, so it resolves with whatever is stored there at that moment.
                        Catalogue cachedCatalogue = catalogueManager.catalogueMap.get(catalogueId);
                        Catalogue catalogueFromUI = DataManager.getCatalogue(catalogueId);
                        if(cachedCatalogue != null) {
                            cachedCatalogue.setUploadedMediaCount(count);
                        }
                        // DataManager's copy can be a separate object, so the count is written to
                        // both copies.
                        if(catalogueFromUI != null) {
                            catalogueFromUI.setUploadedMediaCount(count);
                        }
                        if(deferred.isPending()) deferred.resolve(cachedCatalogue);

                    }
            ).fail((e) -> {
                // A failed count lookup still resolves with the cached catalogue, just without a
                // refreshed count.
                Catalogue cachedCatalogue = catalogueManager.catalogueMap.get(catalogueId);
                if(deferred.isPending()) deferred.resolve(cachedCatalogue);
            });
        } else {
            if(deferred.isPending()) {
                Timber.e(new Exception(response.message()));
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
        // A transport failure rejects without logging, unlike the HTTP error branch.
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
