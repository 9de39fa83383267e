/*
 * A plain holder of three nullable bounds, written by the search model and read by
 * CustomField.validate. validate treats any single non-null bound as a complete condition.
 */
package co.lanritra.app.repository.network.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A numeric condition: equal to eq, or greater than gt and/or less than lt. Unset bounds are null.
 */
public class PriceFilterModel {

    @SerializedName("gt")
    @Expose
    private Double gt;

    @SerializedName("lt")
    @Expose
    private Double lt;

    @SerializedName("eq")
    @Expose
    private Double eq;

    public Double getGt() {
        return gt;
    }

    public void setGt(Double gt) {
        this.gt = gt;
    }

    public Double getLt() {
        return lt;
    }

    public void setLt(Double lt) {
        this.lt = lt;
    }

    public Double getEq() {
        return eq;
    }

    public void setEq(Double eq) {
        this.eq = eq;
    }
}
