/*
 * Contract each sign-in method implements: authenticate reports success or failure through the two
 * callbacks, handleActivityResult takes activity results back into the flow, and logout ends the
 * method's session.
 */
package co.lanritra.app;

import android.content.Intent;

/**
 * A way of signing in (Google, Facebook, WhatsApp, Truecaller, anonymous ...).
 */
public interface AuthenticationProvider {

    interface AuthenticationSuccessCallback {
        /**
         * @param result the signed-in user's id
         */
        void onAuthSuccess(Object result);
    }

    interface AuthenticationFailureCallback {
        void onAuthFailure(Exception e);
    }

    void authenticate(AuthenticationSuccessCallback authenticationSuccessCallback, AuthenticationFailureCallback authenticationFailureCallback);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void logout();
}
