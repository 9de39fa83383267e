// Stand-in for the Firebase Auth SDK (not served here): the result of a sign-in or link.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {

    @Nullable
    FirebaseUser getUser();
}
