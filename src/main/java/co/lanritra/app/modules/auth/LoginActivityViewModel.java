/*
 * Keeps login-screen values in a ViewModel and runs both sign-ins in the same order: take the
 * anonymous ID token, sign in with the provider, then link the anonymous account as the new user
 * and report the user id whatever the link result. The token comes first because
 * getAnonymousIdToken reads whoever is signed in at that moment.
 */
package co.lanritra.app.modules.auth;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.App;
import co.lanritra.app.Callback;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;

import com.truecaller.android.sdk.TrueProfile;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * State of the login screen that outlives a configuration change: the WhatsApp sign-in code in
 * flight and whether Truecaller failed; and the WhatsApp and Truecaller sign-ins, which carry an
 * anonymous user's store over to the account signed in to.
 */
public class LoginActivityViewModel extends ViewModel {

    private String randomCode;
    private boolean truecallerErrored;

    /**
     * The code the user is about to send on WhatsApp. It is kept in preferences too, and
     * WhatsAppLoginIntentService starts polling the server for it (a few "code not found"
     * answers are expected until the code is saved).
     */
    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        // Kept in preferences as well as in the field, because the ViewModel is lost when the
        // process dies.
        SharedPreferencesHelper.getInstance().putSharedPreference(SharedPreferencesHelper.KEY_RANDOM_TOKEN, randomCode);

        Intent intent = new Intent(App.context, WhatsAppLoginIntentService.class);
        intent.putExtra("code", randomCode);
        ContextCompat.startForegroundService(App.context, intent);
    }

    public String getRandomCode() {
        return randomCode;
    }

    public boolean isTruecallerErrored() {
        return truecallerErrored;
    }

    public void setTruecallerErrored(boolean truecallerErrored) {
        this.truecallerErrored = truecallerErrored;
    }

    /**
     * Signs in with the custom token the WhatsApp sign-in gave; a new user's store gets the
     * company name. The callback gets the user's id; on failure the user is told and the
     * callback gets null.
     */
    public void loginWithWhatsApp(String token, String companyName, WhatsAppAuthenticationProvider whatsAppAuthenticationProvider, Callback<String> callback) {
        // always, not then, so the sign-in goes on even if the token can't be had: a rejection
        // leaves anonymousIdToken null, and linkAnonymousAccount(null) resolves false at once.
        AnonymousAuthenticationProvider.getAnonymousIdToken().always((state, anonymousIdToken, rejection) ->
                whatsAppAuthenticationProvider.signIn(token, companyName, userId ->
                        AnonymousAuthenticationProvider.linkAnonymousAccount(anonymousIdToken)
                                .always((linkState, linked, linkRejection) -> callback.done(userId))
                ).fail(e -> {
                    Utility.showToast(App.context.getString(R.string.something_went_wrong));
                    callback.done(null);
                }));
    }

    /**
     * Resolves with the user's id once signed in with the Truecaller profile.
     */
    public Promise<String, Exception, Void> loginWithTrueCaller(TrueProfile trueProfile, TrueCallerAuthenticationProvider trueCallerAuthenticationProvider) {
        // Resolved only after the link has been tried, so the caller can't act on the user id
        // before the store has moved; rejected with signIn's own error.
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        AnonymousAuthenticationProvider.getAnonymousIdToken().always((state, anonymousIdToken, rejection) ->
                trueCallerAuthenticationProvider.signIn(trueProfile)
                        .then(userId -> {
                            AnonymousAuthenticationProvider.linkAnonymousAccount(anonymousIdToken)
                                    .always((linkState, linked, linkRejection) -> deferred.resolve(userId));
                        })
                        .fail(deferred::reject));
        return deferred.promise();
    }
}
