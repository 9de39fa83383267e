/*
 * Reacts to the company's broadcast experiment flag on behalf of a BroadcastManager. A true flag
 * is applied directly, and any other outcome hands the decision to the manager's country check.
 */
package co.lanritra.app.repository.broadcast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Falls back to the country check when the company flag is missing or false.
class ShowBroadcastAllowedListener implements ValueEventListener{

    final BroadcastManager broadcastManager;

    ShowBroadcastAllowedListener(BroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!(snapshot.getValue() instanceof Boolean)) {
            broadcastManager.isBroadcastAllowedInCountry();
        } else {
            // A false flag is published first and then re-checked by country, so observers can see
            // false and then true if the country node holds true.
            broadcastManager.setBroadcastAllowed((Boolean) snapshot.getValue());
            if (!((Boolean)snapshot.getValue())) {
                broadcastManager.isBroadcastAllowedInCountry();
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Cancellation disables broadcasting without trying the country check.
        broadcastManager.setBroadcastAllowed(false);
    }
}
