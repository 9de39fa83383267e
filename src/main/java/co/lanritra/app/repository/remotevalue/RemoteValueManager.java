/*
 * Fetches a server config value and keeps it in preferences. Each call to getRequestDemoLink sends
 * one request, turns the Retrofit callback into a promise, and saves any non-empty link through
 * SharedPreferencesHelper. Nothing is read back from preferences here, so every call goes to the
 * network.
 */
package co.lanritra.app.repository.remotevalue;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.ExceptionUtil;

import android.text.TextUtils;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Values the server hands out to every user, kept in preferences once fetched.
 */
public class RemoteValueManager {

    private static RemoteValueManager ourInstance;

    public static RemoteValueManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new RemoteValueManager();
        }
        return ourInstance;
    }

    private RemoteValueManager() {
    }

    /**
     * The link of the page where a demo is booked (GET v1/config/request-demo-link, "link").
     */
    public Promise<String, Exception, Void> getRequestDemoLink() {
        // The deferred stays private; callers only get the read-only promise.
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();
        App.getInstance().getQsApiRetrofitWithoutInterceptor().getRequestDemoLink("android", 518).enqueue(new Callback<HashMap>() {
            @Override
            public void onResponse(Call<HashMap> call, Response<HashMap> response) {
                // The body is a raw map, so the link may be missing, null or not a string; the
                // next check covers all three.
                Object link = response.body() != null ? response.body().get("link") : null;
                // An empty string counts as a failure and is never saved, so the stored link only
                // changes to a non-empty value.
                if (response.isSuccessful() && link instanceof String && !TextUtils.isEmpty((String) link)) {
                    SharedPreferencesHelper.getInstance().setRequestDemoLink((String) link);
                    if (deferred.isPending()) {
                        deferred.resolve((String) link);
                    }
                } else {
                    // The server's message is logged, but callers only see the generic error.
                    Timber.e(new Exception(response.message()));
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMap> call, Throwable t) {
                Timber.e(t);
                if (deferred.isPending()) {
                    // Any transport failure is reported as no connection, whatever its cause.
                    deferred.reject(ExceptionUtil.getNoInternetConnection());
                }
            }
        });
        return promise;
    }
}
