// Stand-in for the Firebase Auth SDK (not served here): an ID token issued by the stand-in backend.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
