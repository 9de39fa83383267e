/*
 * The shared state is one LiveData, one cached promise and the copy in preferences.
 * isDeviceAllowed sends the request and, on success, saves the answer and pushes it into the
 * LiveData through setDeviceAccess. getDeviceAccessLiveData first posts the stored answer so
 * observers have something to show, then asks the server unless a request is already cached. A
 * failed request clears the cached promise so the next call retries, and reset empties all three
 * for the next user.
 */
package co.lanritra.app.repository.premium;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.premium.model.DeviceAccessModel;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Whether this device may use the company's account, as the server decides from the plan's device
 * limit (GET v2/device/access): "ALLOWED", "BLOCKED" (with a reason) or "SWITCH". The last answer
 * is kept in preferences and shown until a fresh one arrives.
 */
public class DeviceManager {

    private static DeviceManager ourInstance;

    /**
     * Null until a stored or fetched answer is posted, and again after reset.
     */
    private final MutableLiveData<DeviceAccessModel> deviceAccessLiveData = new MutableLiveData<>();
    /**
     * Kept after a success so non-forced calls reuse it without a request; cleared on failure and
     * by reset.
     */
    private Promise<DeviceAccessModel, Exception, Void> deviceAccessPromise;

    public static DeviceManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new DeviceManager();
        }
        return ourInstance;
    }

    private DeviceManager() {
    }

    /**
     * The device's access; asks the server the first time.
     */
    public LiveData<DeviceAccessModel> getDeviceAccessLiveData() {
        // The stored answer is posted only while the LiveData is empty, so it never overwrites a
        // fresher answer.
        if (deviceAccessLiveData.getValue() == null) {
            postStore(false);
        }
        // Not forced, so after a successful request this returns the cached promise without
        // touching the network.
        isDeviceAllowed(false);
        return deviceAccessLiveData;
    }

    /**
     * Asks the server for the device's access. Without force, an answer already asked for is
     * reused.
     */
    public synchronized Promise<DeviceAccessModel, Exception, Void> isDeviceAllowed(boolean force) {
        // No cached promise: a new request. Cached and not forced: reused even if already settled.
        // Forced while pending: the pending one is shared. Forced after it settled: a new request.
        // For example, two forced calls in a row send one request if the first has not answered
        // yet.
        if (deviceAccessPromise != null && (!force || deviceAccessPromise.isPending())) {
            return deviceAccessPromise;
        }
        Deferred<DeviceAccessModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<DeviceAccessModel, Exception, Void> promise = deferred.promise();

        // An offline rejection is not cached, so after a forced call that fails offline, the
        // earlier successful promise is still the cached one.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }
        // Cached before the token lookup, so calls arriving while the token is fetched share this
        // request.
        deviceAccessPromise = promise;

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .getDeviceAccess(token, "android", 518, SharedPreferencesHelper.getInstance().getDeviceUniqueId(),
                            "android", Build.VERSION.RELEASE)
                    .enqueue(new Callback<DeviceAccessModel>() {
                        @Override
                        public void onResponse(Call<DeviceAccessModel> call, Response<DeviceAccessModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                setDeviceAccess(response.body());
                                if (deferred.isPending()) {
                                    deferred.resolve(response.body());
                                }
                            } else {
                                // Cleared so that the next non-forced call retries instead of
                                // being handed this rejected promise.
                                deviceAccessPromise = null;
                                Timber.e(new Exception(response.message()));
                                if (deferred.isPending()) {
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DeviceAccessModel> call, Throwable t) {
                            deviceAccessPromise = null;
                            Timber.e(t);
                            if (deferred.isPending()) {
                                // A transport failure is reported as no connection, while an error
                                // answer is reported as the generic error.
                                deferred.reject(ExceptionUtil.getNoInternetConnection());
                            }
                        }
                    });
        }).fail(e -> {
            deviceAccessPromise = null;
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * A plan was just bought on this device: its access is asked for again, since the new plan may
     * allow it.
     */
    public void locallyActivatePlan(String planType) {
        // Forces a new request after a purchase; if a request is already pending, that request is
        // shared.
        isDeviceAllowed(true);
    }

    /**
     * Shows the stored access; with refresh, asks the server again as well.
     */
    public void postStore(boolean refresh) {
        DeviceAccessModel stored = SharedPreferencesHelper.getInstance().getDeviceAccess();
        if (stored != null) {
            // postValue lets this run off the main thread; the value reaches observers later on
            // the main thread. If nothing is stored, nothing is posted.
            deviceAccessLiveData.postValue(stored);
        }
        if (refresh) {
            isDeviceAllowed(true);
        }
    }

    /**
     * Forgets the device's access, for the next user.
     */
    public void reset() {
        deviceAccessPromise = null;
        // Observers receive null, which they see as no known access.
        deviceAccessLiveData.postValue(null);
        SharedPreferencesHelper.getInstance().setDeviceAccesss(null);
    }

    private void setDeviceAccess(DeviceAccessModel model) {
        // The answer is stored even when unchanged, so preferences always hold the latest reply.
        SharedPreferencesHelper.getInstance().setDeviceAccesss(model);
        // An unchanged answer is not shown again, so a dialog it raised is not raised twice.
        if (!model.isEqual(deviceAccessLiveData.getValue())) {
            // setValue needs the main thread. Retrofit on Android delivers these callbacks there,
            // and the value is visible to getValue at once.
            deviceAccessLiveData.setValue(model);
        }
    }
}
