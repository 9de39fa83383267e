/*
 * Exposes country-dependent switches as LiveData. The first request for a switch creates its
 * LiveData and starts listen. listen waits for the IP-based location, builds the country path and
 * keeps a value listener registered there. Every change is posted, any failure along the way posts
 * false, and observers see null until the first post.
 */
package co.lanritra.app.repository.countryLevelSettings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.repository.ip.IpDataManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import timber.log.Timber;

/**
 * Settings that depend on the country the app is used in (found from the IP address), stored at
 * country-level-settings/v1/{countryCode}/{setting}. A setting that is missing is off.
 */
public class CountrySpecificSettingsManager {

    private static final String NODE = "country-level-settings/v1/%s/%s";

    private static CountrySpecificSettingsManager ourInstance;
    /**
     * Created once by getShowPaymentGateway and then reused, so this instance registers only one
     * listener for it.
     */
    private MutableLiveData<Boolean> showPaymentGateway;

    public static CountrySpecificSettingsManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CountrySpecificSettingsManager();
        }
        return ourInstance;
    }

    private CountrySpecificSettingsManager() {
    }

    /**
     * Whether payments through a payment gateway are offered in this country. Null until known.
     */
    public synchronized LiveData<Boolean> getShowPaymentGateway() {
        // Checked inside the synchronized method, so two first calls cannot each create a LiveData
        // and start a second listener.
        if (showPaymentGateway == null) {
            showPaymentGateway = new MutableLiveData<>();
            listen("showPaymentGateway", showPaymentGateway);
        }
        return showPaymentGateway;
    }

    private void listen(String setting, MutableLiveData<Boolean> liveData) {
        IpDataManager.getInstance().getIpInfo().then(location -> {
            if (location == null || location.getCountryCode() == null) {
                // Without a country code no path can be built, so the switch is reported off.
                liveData.postValue(false);
                return;
            }
            // For a country code IN this gives country-level-settings/v1/IN/showPaymentGateway.
            String path = String.format(NODE, location.getCountryCode(), setting);
            // The listener stays registered, so later edits to the node reach the LiveData.
            // postValue is used because these callbacks need not run on the main thread.
            FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Object value = dataSnapshot.getValue();
                    // Only a stored true turns the switch on; a removed node or a non-boolean
                    // value posts false.
                    liveData.postValue(value instanceof Boolean && (Boolean) value);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Timber.e(databaseError.toException());
                    liveData.postValue(false);
                }
            });
        }).fail(e -> {
            Timber.e(e);
            liveData.postValue(false);
        });
    }
}
