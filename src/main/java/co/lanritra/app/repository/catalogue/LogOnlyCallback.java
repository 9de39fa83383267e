/*
 * Fire-and-forget Retrofit callback. Every response, including an HTTP error, is ignored, and only
 * a transport failure is logged through Timber. No caller is told the outcome.
 */
package co.lanritra.app.repository.catalogue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class LogOnlyCallback implements Callback<Object> {

    final CatalogueManager catalogueManager;

    LogOnlyCallback(CatalogueManager catalogueManager) {
        this.catalogueManager = catalogueManager;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Timber.e(t);
    }
}
