/*
 * Single-field answer filled by Gson. getToken returns null when the token key is missing.
 */
package co.lanritra.app.repository.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/user/onboarding-token: a token that lets the catalogue preview open without
 * counting as a visit.
 */
public class OnboardingTokenModel {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
