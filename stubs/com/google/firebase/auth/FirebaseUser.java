// Stand-in for the Firebase Auth SDK (not served here): a signed-in user. Profile fields are read
// live from co.lanritra.standin.AuthBackend, so changes made there (e.g. by the stand-in server) show.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import co.lanritra.standin.AuthBackend;

public class FirebaseUser implements UserInfo {

    private final String uid;
    private String cachedIdToken;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        AuthBackend.User u = AuthBackend.user(uid);
        return u == null ? null : u.email();
    }

    /** Accounts here carry no display name. */
    @Nullable
    public String getDisplayName() {
        return null;
    }

    @Nullable
    public String getPhoneNumber() {
        AuthBackend.User u = AuthBackend.user(uid);
        return u == null ? null : u.phone();
    }

    public boolean isAnonymous() {
        AuthBackend.User u = AuthBackend.user(uid);
        return u != null && u.anonymous();
    }

    /** The user itself; the SDK reports "firebase" as its provider id. */
    @NonNull
    @Override
    public String getProviderId() {
        return "firebase";
    }

    /** "firebase", plus "phone" once a phone number is linked. */
    @NonNull
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> list = new ArrayList<>();
        list.add(this);
        if (getPhoneNumber() != null) {
            list.add(() -> PhoneAuthProvider.PROVIDER_ID);
        }
        return list;
    }

    /** A cached token unless forceRefresh or none was issued yet; fails if the backend no longer knows the user. */
    @NonNull
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || cachedIdToken == null || AuthBackend.verifyIdToken(cachedIdToken) == null) {
            String token = AuthBackend.issueIdToken(uid);
            if (token == null) {
                return Tasks.forException(new FirebaseAuthException(
                        "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
            }
            cachedIdToken = token;
        }
        return Tasks.forResult(new GetTokenResult(cachedIdToken));
    }

    /** Links a phone credential; fails if the account already has a phone number. */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        if (getPhoneNumber() != null) {
            return Tasks.forException(new FirebaseAuthException(
                    "ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider."));
        }
        Exception e = applyPhone((PhoneAuthCredential) credential);
        if (e != null) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(() -> this);
    }

    @NonNull
    public Task<Void> updatePhoneNumber(@NonNull PhoneAuthCredential credential) {
        Exception e = applyPhone(credential);
        return e != null ? Tasks.forException(e) : Tasks.forResult(null);
    }

    private Exception applyPhone(PhoneAuthCredential credential) {
        // The code is checked against the in-memory backend, unlike the SDK, which verifies it
        // with the Firebase server.
        String error = AuthBackend.setPhoneFromCode(uid, credential.verificationId, credential.smsCode);
        if (error == null) {
            return null;
        }
        switch (error) {
            case "ERROR_INVALID_VERIFICATION_CODE":
            case "ERROR_INVALID_VERIFICATION_ID":
                return new FirebaseAuthInvalidCredentialsException(error, "The SMS verification code or verification id is invalid.");
            case "ERROR_CREDENTIAL_ALREADY_IN_USE":
                return new FirebaseAuthUserCollisionException(error, "This credential is already associated with a different user account.");
            default:
                return new FirebaseAuthException(error, "There is no user record corresponding to this identifier.");
        }
    }
}
