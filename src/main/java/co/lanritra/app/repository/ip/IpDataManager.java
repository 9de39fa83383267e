/*
 * getIpInfo hands out one shared promise: the location cached in preferences when present,
 * otherwise the result of a single network lookup whose successful answer is then saved. The
 * ipInfoPromise field lets repeated and concurrent callers share that promise, and a failed lookup
 * clears it so the next call tries again.
 */
package co.lanritra.app.repository.ip;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.models.company.CompanyIpLocationModel;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Where the device is, from its IP address. The first answer is kept in preferences, so later
 * lookups need no network.
 */
public class IpDataManager {

    private static IpDataManager ourInstance;
    /**
     * Set before any request is sent; null means no lookup is held, so the next call starts one.
     */
    private Promise<CompanyIpLocationModel, Exception, Void> ipInfoPromise;

    public static IpDataManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new IpDataManager();
        }
        return ourInstance;
    }

    private IpDataManager() {
    }

    /**
     * synchronized so that checking and assigning ipInfoPromise happen together when several
     * callers arrive at once.
     */
    public synchronized Promise<CompanyIpLocationModel, Exception, Void> getIpInfo() {
        if (ipInfoPromise != null) {
            return ipInfoPromise;
        }
        Deferred<CompanyIpLocationModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<CompanyIpLocationModel, Exception, Void> promise = deferred.promise();

        String cached = SharedPreferencesHelper.getInstance().getCompanyIpLocation();
        // A missing or empty entry counts as no cache; a stored entry is parsed again on the first
        // call of each process.
        if (!TextUtils.isEmpty(cached)) {
            ipInfoPromise = promise;
            deferred.resolve(new Gson().fromJson(cached, CompanyIpLocationModel.class));
            return promise;
        }

        // Assigned before enqueue so that callers arriving while the request runs get this same
        // promise.
        ipInfoPromise = promise;
        App.getInstance().getQsApiRetrofitWithoutInterceptor().getIpInfo().enqueue(new Callback<CompanyIpLocationModel>() {
            @Override
            public void onResponse(Call<CompanyIpLocationModel> call, Response<CompanyIpLocationModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Saved before resolving, so later processes find the location in preferences
                    // and make no request.
                    SharedPreferencesHelper.getInstance().setCompanyIpLocation(new Gson().toJson(response.body()));
                    if (deferred.isPending()) {
                        deferred.resolve(response.body());
                    }
                } else {
                    // Not kept, so the next lookup asks again.
                    ipInfoPromise = null;
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyIpLocationModel> call, Throwable t) {
                Timber.e(t);
                // Cleared so the next call retries; callers already holding this promise still
                // receive the rejection.
                ipInfoPromise = null;
                if (deferred.isPending()) {
                    deferred.reject(new Exception(t));
                }
            }
        });
        return promise;
    }
}
