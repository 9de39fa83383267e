// Stand-in for the Firebase Auth SDK (not served here): the credential of a Facebook sign-in.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new ProviderCredential("facebook.com", accessToken);
    }
}
