/*
 * authenticate only opens the Facebook login with the email permission. The result reaches the
 * callback from registerCallback, so registerCallback must run first, and the login screen must
 * forward its activity results through handleActivityResult. On success the Facebook access token
 * becomes a Firebase credential, Firebase signs the user in, a fresh ID token is fetched, and
 * signInOrCreateUser is called with it and the user's name and email. The returned user id goes to
 * the login screen on the main thread, and every failure on the way goes to fail.
 */
package co.lanritra.app;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Sign-in with Facebook: the login screen starts LoginManager; its result comes back through the
 * callback manager, signs the user in to Firebase and then to the app API, and starts the app.
 */
public class FacebookAuthenticationProvider extends AbstractAuthProvider {

    /**
     * Typed as LoginActivity so that startApp can be called; fail uses the activity held by the
     * base class.
     */
    private final LoginActivity loginActivity;
    /**
     * Must be the same manager that handleActivityResult feeds, or the login result never reaches
     * the registered callback.
     */
    private final CallbackManager callbackManager;

    public FacebookAuthenticationProvider(LoginActivity activity, CallbackManager callbackManager) {
        super(activity);
        this.loginActivity = activity;
        this.callbackManager = callbackManager;
    }

    /**
     * Listens for the Facebook login result; the progress is shown while the user is signed in.
     */
    public void registerCallback(ProgressDisplayer progressDisplayer) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The progress appears only once Facebook has returned, not while its own login
                // screen is up.
                progressDisplayer.show();
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                FirebaseAuth.getInstance().signInWithCredential(credential)
                        .addOnSuccessListener(authResult -> {
                            FirebaseUser user = authResult.getUser();
                            // Passing true makes Firebase issue a new token instead of returning a
                            // cached one.
                            user.getIdToken(true)
                                    .addOnSuccessListener(tokenResult -> signInOrCreateUser("FACEBOOK", tokenResult.getToken(),
                                            user.getDisplayName(), user.getEmail(), userId -> App.mainHander.post(() -> {
                                                progressDisplayer.dismiss();
                                                loginActivity.startApp(userId);
                                            })))
                                    .addOnFailureListener(e -> fail(progressDisplayer, e));
                        })
                        .addOnFailureListener(e -> fail(progressDisplayer, e));
            }

            @Override
            public void onCancel() {
                // A cancelled login is not reported as an error; the progress is simply closed.
                progressDisplayer.dismiss();
            }

            @Override
            public void onError(FacebookException error) {
                fail(progressDisplayer, error);
            }
        });
    }

    private void fail(ProgressDisplayer progressDisplayer, Exception e) {
        // Each failure is reported, the progress is closed and a generic message is shown.
        ErrorHandler.getInstance().sendErrorReport(e);
        progressDisplayer.dismiss();
        Utility.showToast(activity.getString(R.string.something_went_wrong));
    }

    @Override
    public void authenticate(AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationFailureCallback authenticationFailureCallback) {
        // The outcome is delivered to the FacebookCallback from registerCallback, not through the
        // callbacks passed to this method.
        LoginManager.getInstance().logInWithReadPermissions(loginActivity, java.util.Collections.singletonList("email"));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the callback manager never learns that the login finished.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
