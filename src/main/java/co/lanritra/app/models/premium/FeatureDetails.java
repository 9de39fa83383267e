/*
 * Reads one plan feature from JSON: the feature's key, plus a nested Options object that holds its
 * limit flag, its count and a list of method names.
 */
package co.lanritra.app.models.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A plan feature (its name, e.g. "PRODUCTS") with the limits that apply to it.
 */
public class FeatureDetails {

    @SerializedName("feature")
    @Expose
    private String feature;

    @SerializedName("options")
    @Expose
    private Options options;

    public String getFeature() {
        return feature;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * The limits of a feature: whether it is limited and to how many, and the support methods
     * included.
     */
    public static class Options {

        /**
         * Limit and count are wrapper types, so both are null when the server leaves them out, and
         * unboxing either without a check would throw.
         */
        @SerializedName("limit")
        @Expose
        private Boolean limit;

        @SerializedName("count")
        @Expose
        private Integer count;

        @SerializedName("methods")
        @Expose
        private List<String> methods;

        public Boolean getLimit() {
            return limit;
        }

        public Integer getCount() {
            return count;
        }

        public List<String> getMethods() {
            return methods;
        }
    }
}
