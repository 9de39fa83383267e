// Stand-in for the Firebase Auth SDK (not served here): the client session, backed by the in-memory
// co.lanritra.standin.AuthBackend. Auth-state listeners are called on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import co.lanritra.standin.AuthBackend;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final int generation;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth(int generation) {
        this.generation = generation;
    }

    /** One instance per process; a new one (signed out, no listeners) after AuthBackend.clear(). */
    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        int g = AuthBackend.generation();
        if (instance == null || instance.generation != g) {
            instance = new FirebaseAuth(g);
        }
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Like the SDK, the listener is also called once right after registering, with the current state. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        String uid = AuthBackend.uidForCustomToken(token);
        if (uid == null || AuthBackend.user(uid) == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect or the token is unknown."));
        }
        // The returned task is already complete and listeners are already posted, unlike the SDK,
        // where sign-in completes only after a server round trip.
        return Tasks.forResult(signIn(uid));
    }

    /**
     * Google and Facebook tokens would be checked by those services, which can't be reached from
     * here: every such credential is refused.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_CREDENTIAL", "The sign-in provider can't be reached to check the credential."));
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        // Always makes a new anonymous user, even when one is already signed in, unlike the SDK,
        // which returns the signed-in anonymous user.
        return Tasks.forResult(signIn(AuthBackend.createAnonymousUser()));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    private AuthResult signIn(String uid) {
        FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        notifyListeners();
        return () -> user;
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) {
            post(l);
        }
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
