/*
 * Reads a company's vendor flag once from the database and caches it in memory per company id. The
 * promise-returning isGrtCompany() finds the signed-in user's company, performs the read and fills
 * the cache; the boolean overload only consults that cache, so it answers false until such a read
 * has finished.
 */
package co.lanritra.app.repository.grt;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Whether a company sells on the GRT marketplace (grt-vendor-companies/{companyId} is true), which
 * offers it the share-to-GRT option.
 */
public class GrtManager {

    private static GrtManager ourInstance;

    /**
     * Written only by isGrtCompany(); entries are never removed, so a company keeps its last read
     * value for the life of the instance.
     */
    private final ConcurrentHashMap<String, Boolean> grtCompanies = new ConcurrentHashMap<>();

    public static GrtManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new GrtManager();
        }
        return ourInstance;
    }

    private GrtManager() {
    }

    /**
     * As last read; false until isGrtCompany() has read the signed-in company.
     */
    public boolean isGrtCompany(String companyId) {
        // A missing entry counts as false; the null check matters because ConcurrentHashMap.get
        // throws on a null key.
        return companyId != null && Boolean.TRUE.equals(grtCompanies.get(companyId));
    }

    /**
     * Reads whether the signed-in company is a GRT vendor.
     */
    public Promise<Boolean, Exception, Void> isGrtCompany() {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        App.getSelfUser().then(user -> {
            String companyId = user.getRepresentingCompanyId();
            // A user who represents no company resolves false at once, without a read and without
            // a cache entry.
            if (companyId == null) {
                deferred.resolve(false);
                return;
            }
            // A single read: later changes to the flag are seen only when this method runs again.
            DataManager.getFirebaseRef().child("grt-vendor-companies").child(companyId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Only a stored boolean true counts; a missing node, false or any
                            // other value gives false, and that result is cached as well.
                            boolean isGrt = Boolean.TRUE.equals(dataSnapshot.getValue());
                            grtCompanies.put(companyId, isGrt);
                            // Each settle is guarded because settling an already settled
                            // DeferredObject throws.
                            if (deferred.isPending()) {
                                deferred.resolve(isGrt);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (deferred.isPending()) {
                                deferred.reject(databaseError.toException());
                            }
                        }
                    });
        }).fail(e -> {
            // A failure to load the signed-in user is passed on to the caller unchanged.
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }
}
