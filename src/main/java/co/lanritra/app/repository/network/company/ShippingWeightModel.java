/*
 * Gson-filled answer with one string; getWeightUnit returns null when the server omits weightUnit,
 * and no unit is assumed here.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/shipping-cost/weight: the weight unit the company ships with.
 */
public class ShippingWeightModel {

    @SerializedName("weightUnit")
    @Expose
    private String weightUnit;

    public String getWeightUnit() {
        return weightUnit;
    }
}
