/*
 * Fetches the signed-in user's Firebase ID token in one of two ways. The promise form is settled
 * on the main thread, while the blocking form uses Tasks.await for background threads.
 * getIdToken(false) lets Firebase return its cached token unless that token is near expiry. With
 * no signed-in user, the promise rejects and the blocking call returns null.
 */
package co.lanritra.app.common;

import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.concurrent.ExecutionException;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The Firebase ID token of the signed-in user, which the API calls carry as their authorization
 * header. Firebase hands out the cached token and refreshes it when it is about to expire.
 */
public class FirebaseHelper {

    private FirebaseHelper() {
    }

    /**
     * Resolves on the main thread with the ID token; rejects when nobody is signed in or the token
     * cannot be had.
     */
    public static Promise<String, Exception, Void> getToken() {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            // Rejected through settle even here, so callbacks always run on the main thread. When
            // called on the main thread, the promise is already rejected when returned, and
            // jdeferred runs callbacks attached later at once.
            settle(() -> deferred.reject(new Exception("No user is signed in")));
            return promise;
        }

        // Firebase delivers this listener on the main thread by default, so settle usually runs
        // the settlement directly.
        user.getIdToken(false).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                String token = task.getResult().getToken();
                settle(() -> {
                    // The isPending check stops a second settlement, which jdeferred rejects with
                    // IllegalStateException.
                    if (deferred.isPending()) {
                        deferred.resolve(token);
                    }
                });
            } else {
                // Falls back to a generic exception when the task failed without one, or succeeded
                // but gave no token.
                Exception exception = task.getException() != null ? task.getException() : new Exception("Could not get the ID token");
                settle(() -> {
                    if (deferred.isPending()) {
                        deferred.reject(exception);
                    }
                });
            }
        });
        return promise;
    }

    /**
     * The ID token, waiting for it. Must not be called on the main thread. Returns null when
     * nobody is signed in or the token cannot be had.
     */
    public static String getIdToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        try {
            // Tasks.await throws IllegalStateException on the main thread, which is why this
            // method must run off it. It blocks with no timeout until the task completes.
            GetTokenResult result = Tasks.await(user.getIdToken(false));
            return result != null ? result.getToken() : null;
        } catch (ExecutionException e) {
            // A failed task surfaces as ExecutionException and is treated like having no token.
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up can still see the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Runs the settlement on the main thread, where the callers observe LiveData.
     */
    private static void settle(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. There the runnable
        // runs at once; anywhere else it is posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppExecutors.getInstance().mainThread().execute(runnable);
        }
    }
}
