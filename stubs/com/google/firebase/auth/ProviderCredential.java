// Stand-in for the Firebase Auth SDK (not served here): a Google or Facebook sign-in credential.
package com.google.firebase.auth;

class ProviderCredential extends AuthCredential {
    final String provider;
    final String token;

    ProviderCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
