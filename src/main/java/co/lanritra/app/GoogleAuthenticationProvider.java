/*
 * Drives Google sign-in in three hops. performLogin starts the Google account chooser and returns
 * a promise. The hosting activity must then forward its result to handleActivityResult. That
 * method turns the account's ID token into a Firebase credential, signs in to Firebase, fetches a
 * fresh Firebase token and passes it to signInOrCreateUser. The promise in loginDeferred is
 * resolved with the user id from that call, or rejected through fail, which also reports the error
 * and shows a toast. Only one login is tracked at a time; a new performLogin replaces the previous
 * promise.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Sign-in with a Google account: the account chooser is started for the request code; its result
 * (handleActivityResult) signs the user in to Firebase and then to the app API.
 */
public class GoogleAuthenticationProvider extends AbstractAuthProvider {

    private final int requestCode;
    private final GoogleSignInClient googleSignInClient;
    /**
     * Set by performLogin and read when the activity result arrives; null until the first login.
     */
    private Deferred<String, Exception, Void> loginDeferred;

    public GoogleAuthenticationProvider(Activity activity, int requestCode) {
        super(activity);
        this.requestCode = requestCode;
        // Requesting the ID token with the web client id makes the chosen account carry the token
        // that the Firebase credential below is built from.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * Starts the account chooser; the promise resolves with the user's id once signed in, and
     * rejects when the sign-in fails or is cancelled.
     */
    public Promise<String, Exception, Void> performLogin(ProgressDisplayer progressDisplayer) {
        loginDeferred = new DeferredObject<>();
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), requestCode);
        return loginDeferred.promise();
    }

    @Override
    public void authenticate(AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationFailureCallback authenticationFailureCallback) {
        // Adapts the promise to the callback interface: success passes the user id, and failure
        // passes the exception.
        performLogin(null)
                .done(authenticationSuccessCallback::onAuthSuccess)
                .fail(authenticationFailureCallback::onAuthFailure);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return;
        }
        // A result that arrives without a prior performLogin still runs the sign-in, against a
        // throwaway promise.
        final Deferred<String, Exception, Void> deferred = loginDeferred != null ? loginDeferred : new DeferredObject<>();
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnSuccessListener(authResult -> authResult.getUser().getIdToken(true)
                            .addOnSuccessListener(tokenResult -> signInOrCreateUser("GOOGLE", tokenResult.getToken(),
                                    account.getDisplayName(), account.getEmail(), userId -> {
                                        // The isPending check stops a second resolve on a promise
                                        // that is already settled; fail applies the same guard
                                        // before rejecting.
                                        if (deferred.isPending()) {
                                            deferred.resolve(userId);
                                        }
                                    }))
                            .addOnFailureListener(e -> fail(deferred, e)))
                    .addOnFailureListener(e -> fail(deferred, e));
        } catch (ApiException e) {
            fail(deferred, e);
        }
    }

    private void fail(Deferred<String, Exception, Void> deferred, Exception e) {
        ErrorHandler.getInstance().sendErrorReport(e);
        Utility.showToast(activity.getString(R.string.something_went_wrong));
        if (deferred.isPending()) {
            deferred.reject(e);
        }
    }

    @Override
    public void logout() {
        googleSignInClient.signOut();
    }
}
