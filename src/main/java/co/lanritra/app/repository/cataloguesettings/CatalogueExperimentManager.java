/*
 * Sets and reads the bulkOrderingView experiment for one catalogue over Retrofit, wrapping each
 * call in a jdeferred promise. Each request first obtains a token from FirebaseHelper and passes
 * it to the API. The setter chains into the getter, so a successful write resolves with the map
 * the server returns on a fresh read. Nothing is cached between calls.
 */
package co.lanritra.app.repository.cataloguesettings;

import co.lanritra.app.App;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.experiments.CatalogueExperimentBody;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Reads and writes the bulk-ordering catalogue experiment through the LanriTra API, not the
 * realtime database.
 */
public class CatalogueExperimentManager {

    /**
     * Created lazily by getInstance. The public constructor also allows separate instances, which
     * behave the same because the class holds no per-instance state besides the constant key.
     */
    static private CatalogueExperimentManager ourInstance;

    public CatalogueExperimentManager() {
    }

    /**
     * Experiment key, sent inside the write body and as the first argument of the read request.
     */
    private final String BULK_ORDERING_VIEW = "bulkOrderingView";

    public static CatalogueExperimentManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CatalogueExperimentManager();
        }
        return ourInstance;
    }

    /**
     * value is passed through unchanged inside CatalogueExperimentBody, so any type the API
     * accepts can be sent. The promise settles once: with the re-read map on success, or rejected
     * on a token, HTTP or network failure.
     */
    public Promise<HashMap<String, Object>, Exception, Void> setEnableBulkOrdering(String catalogueId, Object value) {
        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        // If getting the token fails, the returned promise is rejected with that failure.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance()
                    .getQsApiRetrofitWithoutInterceptor()
                    .setCatalogueExperiments(token, new CatalogueExperimentBody(catalogueId, BULK_ORDERING_VIEW, value))
                    .enqueue(new Callback<HashMap<String, Object>>() {
                        @Override
                        public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {

                            if (response.isSuccessful()) {

                                // Re-reads after the write so the caller sees the stored result.
                                // If that read fails, the rejection carries the write response's
                                // message, not the read's error.
                                getEnableBulkOrdering(catalogueId)
                                        .then(result -> {
                                            if (deferred.isPending()) {
                                                deferred.resolve(result);
                                            }
                                        })
                                        .fail(e -> {
                                            if (deferred.isPending()) {
                                                deferred.reject(new Exception(response.message()));
                                            }
                                        });
                            } else {
                                // A non-2xx reply rejects with the HTTP status message from the
                                // response.
                                if (deferred.isPending()) {
                                    deferred.reject(new Exception(response.message()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                            // Network failures are logged through Timber, then wrapped in an
                            // Exception for the caller.
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(t));
                            }
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }

    /**
     * Resolves with the response body map exactly as Retrofit parsed it. The catalogue id and
     * token go into the request alongside the experiment key.
     */
    public Promise<HashMap<String, Object>, Exception, Void> getEnableBulkOrdering(String catalogueId) {

        Deferred deferred = new DeferredObject();
        Promise promise = deferred.promise();

        // The API request starts only after the token promise resolves.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance()
                    .getQsApiRetrofitWithoutInterceptor()
                    .getCatalogueExperiments(BULK_ORDERING_VIEW, token, catalogueId)
                    .enqueue(new Callback<HashMap<String, Object>>() {
                        @Override
                        public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {

                            if (response.isSuccessful()) {
                                if (deferred.isPending()) {
                                    deferred.resolve(response.body());
                                }
                            } else {
                                // A non-2xx reply rejects with the HTTP status message.
                                if (deferred.isPending()) {
                                    deferred.reject(new Exception(response.message()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(new Exception(t));
                            }
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });

        return promise;
    }
}
