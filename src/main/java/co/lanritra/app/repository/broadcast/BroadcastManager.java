/*
 * Exposes whether broadcasting is allowed as LiveData. It starts from the cached preference value
 * and is then refreshed from Firebase. On construction it listens to the self user's company
 * experiment flag, and ShowBroadcastAllowedListener decides whether to fall back to an IP-based
 * country lookup, which in turn listens to a per-country flag. Every result passes through
 * setBroadcastAllowed, which updates observers and persists the value, while logout drops the
 * singleton and clears the cached value.
 */
package co.lanritra.app.repository.broadcast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.repository.ip.IpDataManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import timber.log.Timber;

public class BroadcastManager {
    /**
     * Created lazily by getInstance and reset to null by logout, so the next getInstance builds a
     * fresh manager that re-reads preferences and registers its listeners again.
     */
    private static BroadcastManager ourInstance;

    private MutableLiveData<Boolean> broadcastAllowed = new MutableLiveData<>();

    public static synchronized BroadcastManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new BroadcastManager();
        }

        return ourInstance;
    }

    public BroadcastManager() {
        // Seeding from preferences lets observers see the last known value before any Firebase
        // callback arrives.
        setBroadcastAllowed(SharedPreferencesHelper.getInstance().isBroadcastAllowed());
        getBroadcastAllowed();
    }

    public LiveData<Boolean> isBroadcastAllowed() {
        return broadcastAllowed;
    }

    /**
     * Registration waits for the self user promise because the path is keyed by the representing
     * company id.
     */
    private void getBroadcastAllowed() {
        App.getSelfUser().then(selfUser -> {
            final String companyId = selfUser.getRepresentingCompanyId();
            FirebaseListeners
                    .getInstance()
                    .addValueEventListener(
                            String.format("company-experiments/%s/showBroadcastAllowed", companyId),
                            new ShowBroadcastAllowedListener(this));
        });
    }

    /**
     * A null location and a failed lookup both resolve to false, so an unknown country never
     * allows broadcasting.
     */
    final void isBroadcastAllowedInCountry() {
        IpDataManager
                .getInstance()
                .getIpInfo()
                .then(companyIpLocationModel -> {
                    if (companyIpLocationModel != null) {
                        isBroadcastCountryAllowedInFirebase(companyIpLocationModel.getCountryCode());
                    } else {
                        setBroadcastAllowed(false);
                    }
                })
                .fail(result -> {
                    setBroadcastAllowed(false);
                });
    }

    /**
     * The path uses the fixed "v1" segment, so country code DE reads
     * broadcast-allowed-countries/v1/DE. Any non-Boolean value, including an absent node, counts
     * as false.
     */
    private void isBroadcastCountryAllowedInFirebase(final String countryCode) {
        FirebaseListeners
                .getInstance()
                .addValueEventListener(String.format("broadcast-allowed-countries/%s/%s", "v1", countryCode), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (!(snapshot.getValue() instanceof Boolean)) {
                            setBroadcastAllowed(false);
                        } else {
                            setBroadcastAllowed((Boolean) snapshot.getValue());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Timber.e(error.toException());

                        setBroadcastAllowed(false);
                    }
                });
    }

    /**
     * The preference is written at once on the calling thread, but the LiveData update is posted
     * to the main handler, so the stored value can change before observers see it.
     */
    final void setBroadcastAllowed(final boolean broadcastAllowed) {
        App.mainHander.post(() -> BroadcastManager.this.broadcastAllowed.setValue(broadcastAllowed));
        SharedPreferencesHelper.getInstance().setBroadcastAllowed(broadcastAllowed);
    }

    /**
     * Storing null clears the cached value, so a later manager does not start from the previous
     * user's answer.
     */
    public void logout() {
        ourInstance = null;
        SharedPreferencesHelper.getInstance().setBroadcastAllowed(null);
    }
}
