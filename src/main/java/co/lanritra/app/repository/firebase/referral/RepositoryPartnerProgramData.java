/*
 * Attaches one live listener on partner-program-data, replacing any earlier one, and turns each
 * snapshot into a ModelPartnerProgramData for the callback. The reference and listener fields keep
 * the attached pair so that detachListener can remove it; until then every change in the database
 * is delivered again.
 */
package co.lanritra.app.repository.firebase.referral;

import co.lanritra.app.DataManager;
import co.lanritra.app.modules.referral.model.ModelPartnerProgramData;
import co.lanritra.app.repository.firebase.DataCallback;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

/**
 * The texts and rules of the referral (partner) programme, from partner-program-data, followed
 * live until detachListener. Same shape as the bundled offline copy.
 */
public class RepositoryPartnerProgramData {

    private DatabaseReference reference;
    private ValueEventListener listener;

    public void queryAll(DataCallback<ModelPartnerProgramData> callback) {
        // Without this, a second queryAll would leave the earlier listener and callback active
        // next to the new one.
        detachListener();
        reference = DataManager.getFirebaseRef().child("partner-program-data");
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent or deleted node gives null and is reported as an error rather than as
                // an empty model.
                if (dataSnapshot.getValue() != null) {
                    Gson gson = new Gson();
                    // The snapshot value is a tree of maps, lists and primitives; Gson first turns
                    // it into a JSON tree and then binds it to the model by field name, so model
                    // fields must match the database keys.
                    callback.onSuccess(gson.fromJson(gson.toJsonTree(dataSnapshot.getValue()), ModelPartnerProgramData.class));
                } else {
                    callback.onError(new Exception("No partner program data"));
                }
                // Called after either branch, once per snapshot, including every later change.
                callback.onCompleted();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener reports only the error; no onCompleted follows.
                callback.onError(databaseError.toException());
            }
        };
        reference.addValueEventListener(listener);
    }

    public void detachListener() {
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        reference = null;
        listener = null;
    }
}
