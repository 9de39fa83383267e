/*
 * Both methods read the same country-setting LiveData. One hands it out to be observed; the other
 * turns its first non-null value into a one-shot promise.
 */
package co.lanritra.app.repository.paymentsdashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.App;
import co.lanritra.app.repository.countryLevelSettings.CountrySpecificSettingsManager;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Whether the payments dashboard and payment options are offered: they are where a payment gateway
 * can be used (a country setting).
 */
public class PaymentsDashboardRepository {

    private static PaymentsDashboardRepository ourInstance;

    public static PaymentsDashboardRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new PaymentsDashboardRepository();
        }
        return ourInstance;
    }

    private PaymentsDashboardRepository() {
    }

    /**
     * Returns the live source itself, so later changes to the setting reach existing observers.
     */
    public LiveData<Boolean> getShowPaymentsOptions() {
        return CountrySpecificSettingsManager.getInstance().getShowPaymentGateway();
    }

    /**
     * Resolves once whether the payment gateway is offered is known.
     */
    public Promise<Boolean, Exception, Void> getShowPaymentGatewayPromise() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        LiveData<Boolean> liveData = CountrySpecificSettingsManager.getInstance().getShowPaymentGateway();
        // LiveData is observed on the main thread.
        App.mainHander.post(() -> liveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Null means the setting is not known yet; the observer stays registered and the
                // promise stays pending until a non-null value arrives.
                if (value != null) {
                    // The observer is removed first, so later changes of the setting do not reach
                    // this promise.
                    liveData.removeObserver(this);
                    if (deferred.isPending()) {
                        deferred.resolve(value);
                    }
                }
            }
        }));
        return promise;
    }
}
