/*
 * Wait-and-retry callback that ends one upsert-catalogue-and-add-products request and passes on
 * the next product batch for the same catalogue. Batches wait in a queue in the manager's
 * apiAddProductsQueueMap. On each outcome the head is removed and the new head, if any, goes to
 * queueUpsertCatalogueAndAddProducts. Both paths also clear the cachePromise, cacheDeferred and
 * catalogueCreationStatus entries. Success marks the catalogue and its products as no longer
 * pending, refreshes the media count and resolves with the response body.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.Product;
import co.lanritra.app.modules.cataloguedetails.UploadedPicturesCountEvent;
import co.lanritra.app.repository.network.CallbackWithWaitAndRetry;
import co.lanritra.app.repository.network.catalogue.UpsertCatalogueAndAddProductsResponse;
import co.lanritra.app.repository.network.product.ProductManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

class UpsertCatalogueCallback extends CallbackWithWaitAndRetry<UpsertCatalogueAndAddProductsResponse> {

    private final String catalogueId;
    private final String uniqueHash;
    private final Deferred deferred;
    private final ArrayList products;
    final CatalogueManager catalogueManager;

    UpsertCatalogueCallback(CatalogueManager catalogueManager, Call<UpsertCatalogueAndAddProductsResponse> call, int waitTimes, int initialWaitInS, String catalogueId, String uniqueHash, Deferred deferred, ArrayList products) {
        super(call, waitTimes, initialWaitInS);
        this.catalogueManager = catalogueManager;
        this.catalogueId = catalogueId;
        this.uniqueHash = uniqueHash;
        this.deferred = deferred;
        this.products = products;
    }

    @Override
    public void onResponse(Call<UpsertCatalogueAndAddProductsResponse> call, Response<UpsertCatalogueAndAddProductsResponse> response) {
        // The lookup has no null check, so a queue must already exist for catalogueId; the head is
        // dropped even on an HTTP error.
        Queue<ArrayList<HashMap<String, Object>>> products = catalogueManager.apiAddProductsQueueMap.get(catalogueId);
        if(!products.isEmpty()) {
            products.remove();
        }
        // Example: with batches A, B and C queued, A is answered and removed and B is handed on;
        // once C is answered, peek returns null and nothing more is sent.
        ArrayList nextProducts = products.peek();
        if(nextProducts != null) {
            catalogueManager.queueUpsertCatalogueAndAddProducts(catalogueId, nextProducts);
        }

        // These entries are cleared before the deferred settles, so a uniqueHash lookup no longer
        // finds this request.
        catalogueManager.cachePromise.remove(uniqueHash);
        catalogueManager.cacheDeferred.remove(uniqueHash);
        catalogueManager.catalogueCreationStatus.remove(catalogueId);

        if(response.isSuccessful()) {
            Catalogue currentCatalogue = catalogueManager.getCatalogueFromCache(catalogueId);
            if(currentCatalogue != null) {
                currentCatalogue.setAsDraft(false);
            }
            // this.products is the batch that was sent, not the local queue of the same name. Each
            // map gets its productId copied to id and creatingProduct set to false, then is saved
            // through ProductManager.
            for(HashMap oProduct : (ArrayList<HashMap>)this.products) {
                String productId = (String) oProduct.get("productId");
                oProduct.put("id", productId);
                oProduct.put("creatingProduct", false);
                Product currentProduct = ProductManager.getInstance().getProductFromCache(productId);
                if(currentProduct != null) {
                    currentProduct.setCreatingProduct(false);
                }
                ProductManager.getInstance().saveProduct(productId, oProduct, true, true);
            }

            // Resolves with the body whether or not the count lookup succeeds; a failed lookup
            // only skips the event and count updates.
            catalogueManager.getUploadedPicturesVideosCount(catalogueId).then(
                    count -> {
                        EventBus.getDefault().post(new UploadedPicturesCountEvent(catalogueId));
                        // The instance from DataManager may differ from the cached one, so the
                        // count is set on both.
                        DataManager.getCatalogueForId(catalogueId, false).done(cat -> cat.setUploadedMediaCount(count));
                        if(currentCatalogue != null)
                            currentCatalogue.setUploadedMediaCount(count);
                        if(deferred.isPending()) deferred.resolve(response.body());
                    }
            ).fail((e) -> {
                if(deferred.isPending()) deferred.resolve(response.body());
            });

            // Recorded straight away, without waiting for the count lookup.
            if(response.body() != null && response.body().getCatalogueCreated()) {
                catalogueManager.catalogueCreatedMap.put(catalogueId, true);
            }

        } else {
            // A duplicate key error still refreshes the media count and resolves with an empty
            // string once the count lookup settles; any other error rejects at once.
            if(catalogueManager.isDuplicateKeyError(response)) {
                catalogueManager.getUploadedPicturesVideosCount(catalogueId).then(
                        count -> {
                            EventBus.getDefault().post(new UploadedPicturesCountEvent(catalogueId));
                            DataManager.getCatalogueForId(catalogueId, false).done(cat -> cat.setUploadedMediaCount(count));
                            Catalogue currentCatalogue = CatalogueManager.getInstance().getCatalogueFromCache(catalogueId);
                            if (currentCatalogue != null) currentCatalogue.setUploadedMediaCount(count);
                            if(deferred.isPending()) deferred.resolve("");
                        }
                ).fail((e) -> {
                    if(deferred.isPending()) deferred.resolve("");
                });
            } else {
                // Any other HTTP error changes no draft or product state.
                Timber.e(new Exception(response.message()));
                if(deferred.isPending()) deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailed(Call<UpsertCatalogueAndAddProductsResponse> call, Throwable throwable) {
        Queue<ArrayList<HashMap<String, Object>>> products = catalogueManager.apiAddProductsQueueMap.get(catalogueId);
        if(!products.isEmpty()) {
            products.remove();
        }
        ArrayList nextProducts = products.peek();
        if(nextProducts != null) {
            catalogueManager.queueUpsertCatalogueAndAddProducts(catalogueId, nextProducts);
        }

        catalogueManager.cachePromise.remove(uniqueHash);
        catalogueManager.cacheDeferred.remove(uniqueHash);
        catalogueManager.catalogueCreationStatus.remove(catalogueId);

        Timber.e(throwable);
        if(deferred.isPending()) deferred.reject(new Exception(throwable));
    }
}
