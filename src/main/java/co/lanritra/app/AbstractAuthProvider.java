/*
 * Second step of every sign-in: once a provider has a Firebase user, signInOrCreateUser posts
 * their ID token with an Authdata body to the app API and, on a successful answer, hands the
 * current Firebase uid to the caller. The company name and the two flags are state set beforehand
 * and copied into the body at call time, so they must be set before the provider reaches
 * signInOrCreateUser. The call uses the client without the session interceptor, so a 401 here
 * shows as a failed sign-in and posts no UnauthenticatedUserEvent.
 */
package co.lanritra.app;

import android.app.Activity;

import co.lanritra.app.repository.network.user.LoginModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import retrofit2.Call;
import retrofit2.Response;

/**
 * What the sign-in providers share: once the provider has signed the user in to Firebase, the
 * app API signs them in, creating the user (and a store with the given company name) when they
 * are new. The user's id is their Firebase uid.
 */
public abstract class AbstractAuthProvider implements AuthenticationProvider {

    protected final Activity activity;
    private String companyName = "";
    private boolean companyNameFromLogin;
    private boolean anonymousAccountCreated;

    public AbstractAuthProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * The name of the store to create for a new user; fromLogin tells whether the user typed it on
     * the login screen.
     */
    public void setCompanyData(String companyName, boolean fromLogin) {
        // Null becomes the empty string, so the body never carries a null company name; the
        // field's empty default keeps that rule when this is never called.
        this.companyName = companyName == null ? "" : companyName;
        this.companyNameFromLogin = fromLogin;
    }

    /**
     * Whether the user was using an anonymous account before this sign-in, so the server can carry
     * its data over.
     */
    public void setAnonymousAccountCreated(boolean anonymousAccountCreated) {
        this.anonymousAccountCreated = anonymousAccountCreated;
    }

    /**
     * Signs the Firebase user in to the app API (idToken: their Firebase ID token) and, when that
     * worked, passes their user id to the callback. Failures are reported and shown; the callback
     * is not called then.
     */
    protected void signInOrCreateUser(String provider, String idToken, String name, String email, Callback<String> callback) {
        Authdata authdata = new Authdata(provider, name, email, companyName, companyNameFromLogin, anonymousAccountCreated);
        Call<LoginModel> call = App.getInstance().getQsApiRetrofitWithoutInterceptor().loginOrRegister(idToken, authdata);
        call.enqueue(new retrofit2.Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // This runs on the main thread through App's callback executor. The uid comes from
                // the Firebase session, not from the answer body, and a sign-out in the meantime
                // leaves user null, which counts as a failure.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (response.isSuccessful() && user != null) {
                    callback.done(user.getUid());
                } else {
                    ErrorHandler.getInstance().sendErrorReport("Sign in failed: " + response.code() + " " + response.message());
                    Utility.showToast(App.context.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                ErrorHandler.getInstance().sendErrorReport(t);
                Utility.showToast(App.context.getString(R.string.something_went_wrong));
            }
        });
    }
}
