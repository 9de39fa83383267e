/*
 * Waits for the signed-in user, then reads one value once from the realtime database under the
 * user's representing company and wraps it in a promise. A numeric value resolves as a long; any
 * other value, or none, resolves null. A cancelled read or a failed user lookup rejects.
 */
package co.lanritra.app.repository.premium;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * When the signed-in company's extended trial started, from
 * companies-trial-extended/{companyId}/trialStartTime.
 */
public class CompaniesTrialExtendedManager {

    private static CompaniesTrialExtendedManager ourInstance;

    public static CompaniesTrialExtendedManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CompaniesTrialExtendedManager();
        }
        return ourInstance;
    }

    private CompaniesTrialExtendedManager() {
    }

    /**
     * Resolves with the start time in milliseconds, or null when the company has no extended
     * trial.
     */
    public Promise<Long, Exception, Void> getTrialStartTime() {
        Deferred<Long, Exception, Void> deferred = new DeferredObject<>();
        Promise<Long, Exception, Void> promise = deferred.promise();
        // The database path depends on the user's company id, so the read can only start after the
        // user resolves.
        App.getSelfUser().then(user -> {
            DataManager.getFirebaseRef()
                    .child("companies-trial-extended")
                    .child(user.getRepresentingCompanyId())
                    .child("trialStartTime")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Object value = dataSnapshot.getValue();
                            if (deferred.isPending()) {
                                // Firebase returns whole numbers as Long and decimals as Double;
                                // both pass the Number check. For example, 1234 gives 1234 and
                                // 1234.7 is truncated to 1234. A string value gives null.
                                deferred.resolve(value instanceof Number ? ((Number) value).longValue() : null);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (deferred.isPending()) {
                                // The DatabaseError is converted to an exception so the promise
                                // keeps its Exception type.
                                deferred.reject(databaseError.toException());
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
