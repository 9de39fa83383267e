/*
 * Exchanges a Truecaller profile for an app session in three chained asynchronous steps. First a
 * Retrofit call goes to the server through the client without the interceptor. Then the returned
 * custom token signs in to Firebase. Last, a freshly forced ID token goes to signInOrCreateUser
 * under the key "TRUECALLER". Every outcome settles the one Deferred made in signIn, and both fail
 * and the resolve are guarded by isPending, so whichever step settles first decides the promise.
 * authenticate, handleActivityResult and logout do nothing, so signIn is the only working entry.
 */
package co.lanritra.app.modules.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import co.lanritra.app.AbstractAuthProvider;
import co.lanritra.app.App;
import co.lanritra.app.AuthenticationProvider;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.repository.network.auth.TrueCallerModel;
import co.lanritra.app.repository.network.auth.WhatsAppTokenModel;
import co.lanritra.app.repository.user.UserManager;

import com.google.firebase.auth.FirebaseAuth;
import com.truecaller.android.sdk.TrueProfile;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sign-in with the profile Truecaller shares (LoginActivity runs the Truecaller SDK): the server
 * checks the signed profile and answers with a custom token, which signs the user in to Firebase
 * and then to the app API.
 */
public class TrueCallerAuthenticationProvider extends AbstractAuthProvider {

    public TrueCallerAuthenticationProvider(Activity activity) {
        super(activity);
    }

    /**
     * Resolves with the user's id; rejects when the server refuses the profile or the Firebase
     * sign-in fails.
     */
    public Promise<String, Exception, Void> signIn(TrueProfile trueProfile) {
        // The promise goes back to the caller before any network work ends; only the callbacks
        // below settle this deferred.
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        // Told before the Firebase user changes, so the server knows an anonymous store existed.
        setAnonymousAccountCreated(UserManager.getInstance().isAnonymousLogin());

        App.getInstance().getQsApiRetrofitWithoutInterceptor().loginWithTrueCaller(new TrueCallerModel(trueProfile))
                .enqueue(new retrofit2.Callback<WhatsAppTokenModel>() {
                    @Override
                    public void onResponse(Call<WhatsAppTokenModel> call, Response<WhatsAppTokenModel> response) {
                        // Refused means a non-2xx code, an empty body, or any status other than
                        // "SUCCESS". The literal is on the left of equals, so a null status also
                        // counts as refused. Example: a 200 with status "FAILED" rejects with
                        // "Truecaller sign-in refused: 200 FAILED".
                        if (!response.isSuccessful() || response.body() == null || !"SUCCESS".equals(response.body().getStatus())) {
                            fail(deferred, new Exception("Truecaller sign-in refused: " + response.code()
                                    + (response.body() != null ? " " + response.body().getStatus() : "")));
                            return;
                        }
                        // Missing name parts become empty strings and trim drops the joining
                        // space, so first name "A" with no last name gives "A", not "A " or "A
                        // null".
                        String name = (nonNull(trueProfile.firstName) + " " + nonNull(trueProfile.lastName)).trim();
                        // getIdToken(true) forces a new token from the user just signed in, and
                        // that token is the credential signInOrCreateUser sends. Each failure
                        // listener routes to fail, so a Firebase error at either step rejects the
                        // deferred.
                        FirebaseAuth.getInstance().signInWithCustomToken(response.body().getToken())
                                .addOnSuccessListener(authResult -> authResult.getUser().getIdToken(true)
                                        .addOnSuccessListener(tokenResult -> signInOrCreateUser("TRUECALLER", tokenResult.getToken(),
                                                name, nonNull(trueProfile.email), userId -> {
                                                    if (deferred.isPending()) {
                                                        deferred.resolve(userId);
                                                    }
                                                }))
                                        .addOnFailureListener(e -> fail(deferred, e)))
                                .addOnFailureListener(e -> fail(deferred, e));
                    }

                    @Override
                    public void onFailure(Call<WhatsAppTokenModel> call, Throwable t) {
                        // Network and conversion failures land here. The Throwable is wrapped
                        // because the deferred rejects only with Exception.
                        fail(deferred, new Exception(t));
                    }
                });
        return promise;
    }

    /**
     * Treats null and empty alike, so absent profile fields still give usable strings.
     */
    private static String nonNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Every error is reported, even one that arrives after the deferred has settled. The pending
     * check matters because a jdeferred DeferredObject throws when it is settled a second time.
     */
    private void fail(Deferred<String, Exception, Void> deferred, Exception e) {
        ErrorHandler.getInstance().sendErrorReport(e);
        if (deferred.isPending()) {
            deferred.reject(e);
        }
    }

    /**
     * The Truecaller SDK runs in LoginActivity; signIn takes its result.
     */
    @Override
    public void authenticate(AuthenticationProvider.AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationProvider.AuthenticationFailureCallback authenticationFailureCallback) {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }
}
