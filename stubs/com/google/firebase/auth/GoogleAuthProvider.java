// Stand-in for the Firebase Auth SDK (not served here): the credential of a Google sign-in.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new ProviderCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
