/*
 * Remembers only the last plan name, in memory, starting from null on each launch. The first
 * non-null plan after start therefore always reaches analytics, and repeats of it are skipped.
 */
package co.lanritra.app.repository.premium;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * The payment plan the company is on, as last reported with the plan features.
 */
public class PremiumPlanManager {

    private static PremiumPlanManager ourInstance;
    private String paymentPlan;

    public static PremiumPlanManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new PremiumPlanManager();
        }
        return ourInstance;
    }

    private PremiumPlanManager() {
    }

    /**
     * Records the plan and, when it changed, sets it as a property of the user in analytics.
     */
    public void setPaymentPlan(String paymentPlan) {
        // A null plan is ignored and the previous plan is kept. For example, "A" then "A" sends
        // one property update, and "A" then "B" sends two.
        if (paymentPlan == null || paymentPlan.equals(this.paymentPlan)) {
            return;
        }
        this.paymentPlan = paymentPlan;
        HashMap<String, Object> props = new HashMap<>();
        props.put("payment_plan", paymentPlan);
        Analytics.getInstance().setPeopleProperty(props);
    }
}
