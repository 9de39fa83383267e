/*
 * Gson-filled answer with one flag; isBlocked stays false when the key is absent, so a missing
 * value does not block the onboarding.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/company/onboarding-product-demo, kept in preferences as JSON: whether the
 * product demo blocks the onboarding.
 */
public class BlockingProductDemoResponseModel {

    @SerializedName("isBlocked")
    @Expose
    private boolean isBlocked;

    public boolean getIsBlocked() {
        return isBlocked;
    }
}
