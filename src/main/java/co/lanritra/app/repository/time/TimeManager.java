/*
 * Reads the server's clock by sending a time request and taking the Date header of the answer; the
 * body is ignored. Each call sends a new request, and nothing is cached. The result is a promise
 * of epoch milliseconds. It is rejected with the generic error when the answer is unsuccessful or
 * has no parsable Date header, and with the no-connection error when the request fails to go
 * through.
 */
package co.lanritra.app.repository.time;

import co.lanritra.app.App;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.models.time.TimeModel;

import java.util.Date;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The current time as the server knows it (the time of its answer to GET v1/time), so checks
 * against expiry dates do not depend on the device clock.
 */
public class TimeManager {

    private static TimeManager ourInstance;

    public static TimeManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new TimeManager();
        }
        return ourInstance;
    }

    private TimeManager() {
    }

    /**
     * Resolves with the server time in milliseconds since the epoch.
     */
    public Promise<Long, Exception, Void> getTime() {
        Deferred<Long, Exception, Void> deferred = new DeferredObject<>();
        Promise<Long, Exception, Void> promise = deferred.promise();
        // Always called with null as its argument; the call is built without the interceptor the
        // other client adds.
        App.getInstance().getQsApiRetrofitWithoutInterceptor().getTime(null).enqueue(new Callback<TimeModel>() {
            @Override
            public void onResponse(Call<TimeModel> call, Response<TimeModel> response) {
                // The time is the one the server stamped on its answer (the Date header).
                Date serverDate = response.headers().getDate("Date");
                // An HTTP date has one-second precision, so the value always ends in 000 ms, and
                // the time spent travelling back is not taken off.
                if (response.isSuccessful() && serverDate != null) {
                    if (deferred.isPending()) {
                        deferred.resolve(serverDate.getTime());
                    }
                } else {
                    // The response message is only logged; callers see the generic error whatever
                    // the status.
                    Timber.e(new Exception(response.message()));
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            }

            @Override
            public void onFailure(Call<TimeModel> call, Throwable t) {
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
