// Stand-in for the Firebase Auth SDK (not served here): base type of credentials passed to linkWithCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
