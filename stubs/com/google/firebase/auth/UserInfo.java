// Stand-in for the Firebase Auth SDK (not served here): one provider entry of a user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public interface UserInfo {

    @NonNull
    String getProviderId();
}
