/*
 * Top-level payment-plan answer: a list of PlanDetails plus two flags and an InsertionType, all
 * read straight from JSON and returned unchanged.
 */
package co.lanritra.app.models.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payment plans of the company (v7 payment-plan): the plans on offer, whether the company may
 * still start a trial, whether the "powered by" setting is shown, and how plan offers are inserted.
 */
public class PlanV3Model {

    @SerializedName("plans")
    @Expose
    private List<PlanDetails> plans;

    /**
     * Both flags are Boolean wrappers, so a missing key leaves them null rather than false, and
     * callers have to test for null before unboxing.
     */
    @SerializedName("eligibleForTrial")
    @Expose
    private Boolean eligibleForTrial;

    @SerializedName("showPoweredBySetting")
    @Expose
    private Boolean showPoweredBySetting;

    @SerializedName("insertionType")
    @Expose
    private InsertionType insertionType;

    public List<PlanDetails> getPlans() {
        return plans;
    }

    public Boolean getEligibleForTrial() {
        return eligibleForTrial;
    }

    public Boolean getShowPoweredBySetting() {
        return showPoweredBySetting;
    }

    public InsertionType getInsertionType() {
        return insertionType;
    }
}
