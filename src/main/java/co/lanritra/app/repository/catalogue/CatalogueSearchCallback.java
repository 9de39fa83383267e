/*
 * Settles a search request's Deferred from its Retrofit response, then tells the manager to drop
 * the request stored under key. Only a success with a body resolves, with the
 * CatalogueSearchResponse. Everything else is logged through Timber and rejected with the shared
 * error from ExceptionUtil, so listeners get one generic failure and never the server's text.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchResponse;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class CatalogueSearchCallback implements Callback<CatalogueSearchResponse> {
    private final CatalogueManager catalogueManager;
    private final Deferred deferred;
    private final String key;

    CatalogueSearchCallback(CatalogueManager catalogueManager, Deferred deferred, String key) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
        this.key = key;
    }

    @Override
    public void onResponse(Call<CatalogueSearchResponse> call, Response<CatalogueSearchResponse> response) {
        // A 2xx status with a null body counts as a failure here, so resolve never receives null.
        if (response.isSuccessful() && response.body() != null) {
            if (deferred.isPending()) {
                deferred.resolve(response.body());
            }
        } else {
            Timber.e(new Exception(response.message()));
            if (deferred.isPending()) {
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
            }
        }
        // removeRequest runs after both branches and again in onFailure, so the key is released
        // whether or not the deferred was still pending.
        catalogueManager.removeRequest(key);
    }

    @Override
    public void onFailure(Call<CatalogueSearchResponse> call, Throwable e) {
        Timber.e(e);
        if (deferred.isPending()) {
            deferred.reject(ExceptionUtil.getSomethingWentWrong());
        }
        catalogueManager.removeRequest(key);
    }
}
