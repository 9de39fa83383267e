/*
 * Request body carrying the anonymous account's ID token, which Gson serializes under the key
 * anonymousIdToken; the value is set once in the constructor and never changed.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/auth/anonymous/link, sent by the account just signed in to: the ID token of the
 * anonymous account used before, whose store moves to the new account.
 */
public class AnonymousLinkBody {

    @SerializedName("anonymousIdToken")
    @Expose
    private final String anonymousIdToken;

    public AnonymousLinkBody(String anonymousIdToken) {
        this.anonymousIdToken = anonymousIdToken;
    }
}
