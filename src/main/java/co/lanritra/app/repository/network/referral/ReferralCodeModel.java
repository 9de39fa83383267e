/*
 * Single-field answer read by Gson. getReferralCode returns null when the key is absent or its
 * JSON value is null.
 */
package co.lanritra.app.repository.network.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/referral/code: the company's referral code.
 */
public class ReferralCodeModel {

    @SerializedName("referralCode")
    @Expose
    private String referralCode;

    public String getReferralCode() {
        return referralCode;
    }
}
