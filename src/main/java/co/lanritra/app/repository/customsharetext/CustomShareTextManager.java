/*
 * Keeps a company's custom share text in step across the ShareTemplate holder, a LiveData, and the
 * Firebase node at custom-share-text/<company id>/shareTemplate. setShareTemplate updates
 * ShareTemplate and then writes to Firebase, resolving its promise with true or rejecting it with
 * the write error. getShareTemplate registers a real-time listener through FirebaseListeners and
 * caches its promise. Each data change refreshes ShareTemplate and the LiveData that
 * getShareTemplateLiveData exposes. updateShareTextValueInLocal sets only the LiveData.
 */
package co.lanritra.app.repository.customsharetext;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.common.ShareTemplate;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class CustomShareTextManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CustomShareTextManager ourInstance;
    /**
     * Cached result of getShareTemplate; null before the first call, and reset to null when the
     * listener is cancelled or no user is available.
     */
    Promise<String, Exception, Void> promise;
    /**
     * Latest text from the Firebase listener or from updateShareTextValueInLocal.
     */
    MutableLiveData<String> customShareTemplate = new MutableLiveData<>();

    public static CustomShareTextManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new CustomShareTextManager();
        }
        return ourInstance;
    }

    public Promise<Boolean, Exception, Void> setShareTemplate(String message) {
        // The local copy changes before the write is attempted, so it keeps the new text even if
        // the Firebase update fails.
        ShareTemplate.setCustomShareText(message);
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        App.getSelfUser().then(user -> {
            String path = String.format("custom-share-text/%s/shareTemplate", user.getRepresentingCompanyId());
            DataManager.getFirebaseRef().updateChildren(new HashMap<String, Object>(){{
                put(path, message);
            }}).addOnSuccessListener(aVoid -> {
                if(deferred.isPending())
                    deferred.resolve(true);
            }).addOnFailureListener(e -> {
                if(deferred.isPending())
                    deferred.reject(e);
            });
        });
        return promise;
    }

        //listen for share template change in real time
            public Promise<String, Exception, Void> getShareTemplate() {
            // Only a resolved promise is reused. A pending one is replaced, so a second call made
            // before the first data arrives calls addValueEventListener again for the same path.
            if (promise != null && promise.isResolved()) {
                return promise;
            }
            Deferred<String, Exception, Void> deferred = new DeferredObject<>();
            Promise<String, Exception, Void> result = deferred.promise();
            promise = result;
            App.getSelfUser().then(user -> {
                if (user != null) {
                    String path = String.format("custom-share-text/%s/shareTemplate", user.getRepresentingCompanyId());
                    FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Any non-string value, including a missing node, clears the local
                            // text to "" and resolves with "". The LiveData is not updated in that
                            // branch.
                            if (dataSnapshot.getValue() instanceof String) {
                                String customText = dataSnapshot.getValue(String.class);
                                ShareTemplate.setCustomShareText(customText);
                                customShareTemplate.setValue(customText);
                                // The listener keeps firing after the first resolution: later
                                // changes update ShareTemplate and the LiveData, while the promise
                                // keeps its first value.
                                if (deferred.isPending())
                                    deferred.resolve(customText);
                            } else {
                                ShareTemplate.setCustomShareText("");
                                if (deferred.isPending())
                                    deferred.resolve("");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // Clearing the cached promise lets the next call register a fresh
                            // listener; a promise still pending here is rejected with the error.
                            promise = null;
                            FirebaseListeners.getInstance().removeValueListener(path);
                            if (deferred.isPending())
                                deferred.reject(databaseError.toException());
                        }
                    });
                }else{
                    // Clearing the cache means the next getShareTemplate call tries the user
                    // lookup again.
                    promise = null;
                }
            });
            return result;
        }

    public LiveData<String> getShareTemplateLiveData() {
        return customShareTemplate;
    }

    public void updateShareTextValueInLocal(String displayText) {
        // Changes only the LiveData; ShareTemplate and Firebase keep their values.
        // LiveData.setValue must run on the main thread.
        customShareTemplate.setValue(displayText);
    }
}
