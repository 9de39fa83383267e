/*
 * Drives the WhatsApp login steps on behalf of an Activity. sendWhatsAppMessage first registers a
 * login code with the server through saveCode. It then opens a WhatsApp chat to the number the
 * server returns, prefilled with a sign-in text. signIn later takes a Firebase custom token and
 * signs in with it. It then fetches a fresh ID token and hands it to signInOrCreateUser under the
 * provider name "WHATSAPP".
 */
package co.lanritra.app.modules.auth;

import android.app.Activity;
import android.content.Intent;

import co.lanritra.app.AbstractAuthProvider;
import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.AuthenticationProvider;
import co.lanritra.app.Callback;
import co.lanritra.app.CallbackWithRetry;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.repository.network.auth.WhatsAppCodeBody;
import co.lanritra.app.repository.network.auth.WhatsAppCodeModel;
import co.lanritra.app.repository.user.UserManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WhatsAppAuthenticationProvider extends AbstractAuthProvider {

    /**
     * Used for string lookups, opening WhatsApp and toasts; it is the same Activity also passed to
     * the base constructor.
     */
    private Activity activity;
    /**
     * Both listeners are rebuilt on each signIn call, so only the latest pair is held in these
     * fields.
     */
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    public WhatsAppAuthenticationProvider(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void authenticate(AuthenticationProvider.AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationProvider.AuthenticationFailureCallback authenticationFailureCallback) {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }

    /**
     * Posts the code in a WhatsAppCodeBody to setLoginCode asynchronously and turns the Retrofit
     * callback into a jdeferred promise. A 2xx response resolves with the parsed body, a non-2xx
     * response rejects with the HTTP status message, and a transport failure rejects wrapping the
     * Throwable.
     */
    private Promise<WhatsAppCodeModel, Exception, Void> saveCode(String code) {
        Deferred<WhatsAppCodeModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<WhatsAppCodeModel, Exception, Void> promise = deferred.promise();

        WhatsAppCodeBody whatsAppCodeBody = new WhatsAppCodeBody(code);
        Call<WhatsAppCodeModel> setLoginCode = App.getInstance().getQsApiRetrofitWithoutInterceptor().setLoginCode(whatsAppCodeBody);
        setLoginCode.enqueue(new CallbackWithRetry<WhatsAppCodeModel>(setLoginCode) {
            @Override
            public void onResponse(Call<WhatsAppCodeModel> call, Response<WhatsAppCodeModel> response) {
                if (response.isSuccessful()) {
                    // The isPending checks let only the first outcome settle the deferred; any
                    // later callback for it is dropped.
                    if (deferred.isPending()) {
                        deferred.resolve(response.body());
                    }
                } else {
                    if (deferred.isPending()) {
                        deferred.reject(new Exception(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<WhatsAppCodeModel> call, Throwable t) {
                // super.onFailure runs first so CallbackWithRetry gets its own failure handling
                // before the promise is rejected.
                super.onFailure(call, t);
                if (deferred.isPending()) {
                    deferred.reject(new Exception(t));
                }
            }
        });
        return promise;
    }

    /**
     * Resolves with an empty string once the chat has been attempted, even when opening WhatsApp
     * threw and a toast asking to install it was shown instead. It rejects only when saveCode
     * rejects, passing on the same Exception.
     */
    public Promise<String, Exception, Void> sendWhatsAppMessage(String code) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        saveCode(code).then((WhatsAppCodeModel whatsAppCodeModel) -> {
            String text = activity.getString(R.string.sign_me_into_lanriTra);

            try {
                WhatsAppUtil.getInstance().openWhatsapp(activity, whatsAppCodeModel.getWhatsappNumber(), text);
            } catch (Exception e) {
                Utility.showToast(activity.getString(R.string.please_install, "WhatsApp"));
            }
            deferred.resolve("");
        }).fail(deferred::reject);

        return promise;
    }

    /**
     * The returned promise is rejected with Firebase's exception if the custom-token sign-in
     * fails; on success the outcome is reported through callback via signInOrCreateUser rather
     * than through this promise.
     */
    public Promise<String, Exception, Void> signIn(String token, String companyId, Callback<String> callback) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        // Read before signInWithCustomToken changes the signed-in Firebase user, so the flag
        // reflects the login that was active on entry.
        setAnonymousAccountCreated(UserManager.getInstance().isAnonymousLogin());

        onSuccessListener = (OnSuccessListener<AuthResult>) authResult -> {

            Analytics.getInstance().sendRawEvents(LoginActivityViewModel.class.getSimpleName(), "sign_in_token_authenticated", new HashMap<String, Object>() {
                {
                    put("provider", "WHATSAPP");
                }
            });

            // getIdToken(true) forces a refresh, so the token passed to signInOrCreateUser is
            // newly issued for the custom-token user rather than a cached one.
            authResult.getUser().getIdToken(true).addOnSuccessListener(getTokenResult -> {

                // Company data for the given companyId is set before signInOrCreateUser is called.
                setCompanyData(companyId, true);
                signInOrCreateUser("WHATSAPP", getTokenResult.getToken(), "", "", callback);
            });
        };
        onFailureListener = e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        };

        FirebaseAuth.getInstance().signInWithCustomToken(token)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);

        return promise;
    }
}
