/*
 * Retrofit callback for a request that unpins one or more catalogues at once. On every outcome it
 * first removes the call's key from the manager's cacheApiCalls map. On success it resolves the
 * Deferred with an empty string. Then, for each id in catalogueIds, it clears the local pin flag,
 * cancels that catalogue's share notification and sends a "catalogued_unpinned" analytics event.
 * An error is logged and rejects, leaving local pin state untouched.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.services.LocalNotificationPublisher;

import java.util.ArrayList;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class UnpinCatalogueCallback implements Callback<Object> {

    private final String unqiueId;
    private final Deferred deferred;
    final CatalogueManager catalogueManager;
    private final ArrayList catalogueIds;

    UnpinCatalogueCallback(CatalogueManager catalogueManager, String unqiueId, Deferred deferred, ArrayList catalogueIds) {
        this.catalogueManager = catalogueManager;
        this.unqiueId = unqiueId;
        this.deferred = deferred;
        this.catalogueIds = catalogueIds;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        catalogueManager.cacheApiCalls.remove(unqiueId);
        if(response.isSuccessful()) {
            // The deferred resolves before the loop, so listeners run by the resolve may still see
            // the old pin flags.
            if(deferred.isPending()) deferred.resolve("");

            for(String catalogueId : (ArrayList<String>)catalogueIds) {
                SharedPreferencesHelper.getInstance().setCataloguePin(catalogueId, false);
                LocalNotificationPublisher.cancelCatalogueShareNotification(App.context, catalogueId);
                // Each event gets its own params map holding only that catalogue's id.
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogued_unpinned", new UnpinAnalyticsParams(this, catalogueId));
            }

        } else {
            Timber.e(new Exception(response.message()));
            // The user-facing rejection uses the generic localized string, and the server message
            // is only logged.
            if(deferred.isPending()) deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        catalogueManager.cacheApiCalls.remove(unqiueId);
        Timber.e(t);
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
