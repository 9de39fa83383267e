/*
 * Copies a Truecaller profile into a Gson request body, one serialized field per profile value.
 * The constructor reads the profile's public fields once, so later changes to the profile are not
 * reflected, and a null profile throws NullPointerException.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.truecaller.android.sdk.TrueProfile;

/**
 * Body of POST v1/auth/truecaller: the profile Truecaller shared, with its signed payload so the
 * server can check it came from Truecaller.
 */
public class TrueCallerModel {

    @SerializedName("firstName")
    @Expose
    private final String firstName;

    @SerializedName("lastName")
    @Expose
    private final String lastName;

    @SerializedName("phoneNumber")
    @Expose
    private final String phoneNumber;

    @SerializedName("email")
    @Expose
    private final String email;

    @SerializedName("payload")
    @Expose
    private final String payload;

    @SerializedName("signature")
    @Expose
    private final String signature;

    @SerializedName("signatureAlgorithm")
    @Expose
    private final String signatureAlgorithm;

    /**
     * Every field is final and filled only here; values the profile leaves null are passed on as
     * null.
     */
    public TrueCallerModel(TrueProfile profile) {
        this.firstName = profile.firstName;
        this.lastName = profile.lastName;
        this.phoneNumber = profile.phoneNumber;
        this.email = profile.email;
        this.payload = profile.payload;
        this.signature = profile.signature;
        this.signatureAlgorithm = profile.signatureAlgorithm;
    }
}
