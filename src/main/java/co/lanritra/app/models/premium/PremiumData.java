/*
 * Groups the products shown on the premium screen into four fixed slots, one introductory and
 * three plans, each a PlanProduct that is set once and read through its getter.
 */
package co.lanritra.app.models.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plans shown on the premium screen: the introductory offer and up to three plans.
 */
public class PremiumData {

    @SerializedName("introductoryPlan")
    @Expose
    private PlanProduct introductoryPlan;

    @SerializedName("firstPlan")
    @Expose
    private PlanProduct firstPlan;

    @SerializedName("secondPlan")
    @Expose
    private PlanProduct secondPlan;

    @SerializedName("thirdPlan")
    @Expose
    private PlanProduct thirdPlan;

    /**
     * Nothing here checks the arguments, so a slot given as null comes back as null from its
     * getter, and each slot needs a check before use.
     */
    public PremiumData(PlanProduct introductoryPlan, PlanProduct firstPlan, PlanProduct secondPlan, PlanProduct thirdPlan) {
        this.introductoryPlan = introductoryPlan;
        this.firstPlan = firstPlan;
        this.secondPlan = secondPlan;
        this.thirdPlan = thirdPlan;
    }

    public PlanProduct getIntroductoryPlan() {
        return introductoryPlan;
    }

    public PlanProduct getFirstPlan() {
        return firstPlan;
    }

    public PlanProduct getSecondPlan() {
        return secondPlan;
    }

    public PlanProduct getThirdPlan() {
        return thirdPlan;
    }
}
