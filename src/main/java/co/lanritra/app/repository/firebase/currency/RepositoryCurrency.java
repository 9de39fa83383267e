/*
 * Follows one currency rate live. Each queryCurrencyPrice call replaces any earlier listener and
 * reports every later change of the rate to the new callback. The reference and listener fields
 * are shared by both methods, so detachListener must be called once the caller no longer wants
 * updates.
 */
package co.lanritra.app.repository.firebase.currency;

import co.lanritra.app.DataManager;
import co.lanritra.app.repository.firebase.DataCallback;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * The value of one US dollar in a currency, from currency-rates/{currencyCode}, followed live
 * until detachListener.
 */
public class RepositoryCurrency {

    private DatabaseReference reference;
    private ValueEventListener listener;

    public void queryCurrencyPrice(String currencyCode, DataCallback<Float> callback) {
        // Detaching first keeps at most one listener per instance; without it, a second query
        // would leave the first callback still firing.
        detachListener();
        reference = DataManager.getFirebaseRef().child("currency-rates").child(currencyCode);
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();
                // Any numeric type the database returns, Long or Double, is accepted and narrowed
                // to float; a missing node gives null and so an error.
                if (value instanceof Number) {
                    callback.onSuccess(((Number) value).floatValue());
                } else {
                    callback.onError(new Exception("No rate for " + currencyCode));
                }
                // Runs after both the success and the error branch, once per snapshot, so it fires
                // again on every later change of the rate.
                callback.onCompleted();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation, for example when read access is denied, reports the error without
                // a following onCompleted.
                callback.onError(databaseError.toException());
            }
        };
        reference.addValueEventListener(listener);
    }

    public void detachListener() {
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        // Cleared even when nothing was attached, so calling this twice or before any query does
        // nothing harmful.
        reference = null;
        listener = null;
    }
}
