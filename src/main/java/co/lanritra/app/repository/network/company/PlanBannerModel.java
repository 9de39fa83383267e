/*
 * Gson-filled plan state read by the payment reminder banner. The flags are primitives that
 * default to false when absent, while the two day counts are Integer so that a missing count stays
 * null instead of becoming zero.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/company/plan-banner: the state of the company's plan shown in the payment
 * reminder banner. The day counts are null when the banner has nothing to count down.
 */
public class PlanBannerModel {

    @SerializedName("planType")
    @Expose
    private String planType;

    @SerializedName("isTrial")
    @Expose
    private boolean isTrial;

    @SerializedName("expired")
    @Expose
    private boolean expired;

    @SerializedName("numberOfDaysToExpire")
    @Expose
    private Integer numberOfDaysToExpire;

    @SerializedName("numberOfDaysRemaining")
    @Expose
    private Integer numberOfDaysRemaining;

    @SerializedName("showRenewButton")
    @Expose
    private boolean showRenewButton;

    public String getPlanType() {
        return planType;
    }

    public boolean getIsTrial() {
        return isTrial;
    }

    public boolean getExpired() {
        return expired;
    }

    /**
     * Returns the boxed value; unboxing it without a null check throws when the banner has no
     * countdown.
     */
    public Integer getNumberOfDaysToExpire() {
        return numberOfDaysToExpire;
    }

    public Integer getNumberOfDaysRemaining() {
        return numberOfDaysRemaining;
    }

    public boolean getShowRenewButton() {
        return showRenewButton;
    }
}
