/*
 * Maps one plan of the payment-plan answer: its keys and names, the FeatureDetails that describe
 * its limits, and the PlanProduct entries it is bought through, including a separate introductory
 * product.
 */
package co.lanritra.app.models.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A plan offered to the company: its type key (e.g. "PLATINUM") and display name, its features,
 * the Play subscriptions it is sold as (up to three durations, longest first) and its
 * introductory monthly subscription, if any.
 */
public class PlanDetails {

    @SerializedName("planType")
    @Expose
    private String planType;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    @SerializedName("features")
    @Expose
    private List<FeatureDetails> features;

    /**
     * Kept in the order the JSON lists them; this list and introductoryProduct are null when the
     * server sends no such key.
     */
    @SerializedName("products")
    @Expose
    private List<PlanProduct> products;

    @SerializedName("introductoryProduct")
    @Expose
    private PlanProduct introductoryProduct;

    public String getPlanType() {
        return planType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<FeatureDetails> getFeatures() {
        return features;
    }

    public List<PlanProduct> getProducts() {
        return products;
    }

    public PlanProduct getIntroductoryProduct() {
        return introductoryProduct;
    }
}
