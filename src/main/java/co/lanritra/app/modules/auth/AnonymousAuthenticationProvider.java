/*
 * Signs a user in anonymously through Firebase and then against the app's own API. It also offers
 * the two static steps that keep that user's store when another sign-in follows:
 * getAnonymousIdToken before that sign-in, and linkAnonymousAccount after it, as the new user.
 * Failures of the Firebase steps all pass through fail, which reports them, hides the progress and
 * tells the user.
 */
package co.lanritra.app.modules.auth;

import android.app.Activity;
import android.content.Intent;

import co.lanritra.app.AbstractAuthProvider;
import co.lanritra.app.App;
import co.lanritra.app.AuthenticationProvider;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.auth.AnonymousLinkBody;
import co.lanritra.app.repository.user.UserManager;

import com.google.firebase.auth.FirebaseAuth;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Starts without an account: a Firebase anonymous user, signed in to the app API with the company
 * name typed on the login screen, so the store is created at once. Signing in later (with
 * WhatsApp, Truecaller or Google) carries the store over: see getAnonymousIdToken and
 * linkAnonymousAccount.
 */
public class AnonymousAuthenticationProvider extends AbstractAuthProvider {

    /**
     * Null until registerCallback is called, which is why fail checks it.
     */
    private ProgressDisplayer progressDisplayer;

    public AnonymousAuthenticationProvider(Activity activity) {
        super(activity);
    }

    /**
     * The progress shown while the store is created; it is dismissed when signing in fails.
     */
    public void registerCallback(ProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }

    /**
     * Succeeds with the new user's id.
     */
    @Override
    public void authenticate(AuthenticationProvider.AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationProvider.AuthenticationFailureCallback authenticationFailureCallback) {
        // First the Firebase sign-in, then an ID token that getIdToken(true) forces to be fresh,
        // then the app API through signInOrCreateUser with the "ANONYMOUS" provider and empty
        // strings for the other two values; a failure at either Firebase step goes to fail.
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnSuccessListener(authResult -> authResult.getUser().getIdToken(true)
                        .addOnSuccessListener(tokenResult -> signInOrCreateUser("ANONYMOUS", tokenResult.getToken(), "", "",
                                authenticationSuccessCallback::onAuthSuccess))
                        .addOnFailureListener(e -> fail(authenticationFailureCallback, e)))
                .addOnFailureListener(e -> fail(authenticationFailureCallback, e));
    }

    /**
     * Order: report, hide the progress, show a toast, then call the callback, so the screen is
     * reset before the caller hears of the failure.
     */
    private void fail(AuthenticationProvider.AuthenticationFailureCallback failureCallback, Exception e) {
        ErrorHandler.getInstance().sendErrorReport(e);
        if (progressDisplayer != null) {
            progressDisplayer.dismiss();
        }
        Utility.showToast(activity.getString(R.string.something_went_wrong));
        failureCallback.onAuthFailure(e);
    }

    /**
     * No activity result to handle: the anonymous sign-in opens no other screen.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Nothing to undo here on logout.
     */
    @Override
    public void logout() {

    }

    /**
     * The ID token of the signed-in user when that user is anonymous, else null. Taken before
     * signing in to another account, and handed to linkAnonymousAccount afterwards.
     */
    public static Promise<String, Exception, Void> getAnonymousIdToken() {
        if (!UserManager.getInstance().isAnonymousLogin()) {
            // Resolves at once with null, which linkAnonymousAccount treats as nothing to link.
            return new DeferredObject<String, Exception, Void>().resolve(null);
        }
        return FirebaseHelper.getToken();
    }

    /**
     * Run as the account just signed in to: moves the store of the anonymous account (whose ID
     * token getAnonymousIdToken gave) to it. Resolves whether the store moved; with no anonymous
     * token it resolves false at once. Never rejects, so sign-in goes on either way.
     */
    public static Promise<Boolean, Exception, Void> linkAnonymousAccount(String anonymousIdToken) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        if (anonymousIdToken == null) {
            deferred.resolve(false);
            return promise;
        }
        // The current user's token goes as the call's first argument and the anonymous token in
        // the body, so getToken has to run after the new sign-in.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .linkAnonymousAccount(token, new AnonymousLinkBody(anonymousIdToken))
                    .enqueue(new retrofit2.Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // Any non-2xx status is reported with its code, for example
                            // "...failed: 403", and the promise resolves false instead of
                            // rejecting.
                            if (!response.isSuccessful()) {
                                ErrorHandler.getInstance().sendErrorReport("Linking the anonymous account failed: " + response.code());
                            }
                            deferred.resolve(response.isSuccessful());
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // A network failure also resolves false.
                            ErrorHandler.getInstance().sendErrorReport(t);
                            deferred.resolve(false);
                        }
                    });
        }).fail(e -> {
            ErrorHandler.getInstance().sendErrorReport(e);
            deferred.resolve(false);
        });
        return promise;
    }
}
