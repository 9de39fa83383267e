/*
 * Gson fills all four fields by their keys, and any absent key leaves its field null.
 */
package co.lanritra.app.modules.referral.model;

import com.google.gson.annotations.SerializedName;

/**
 * A person who joined through the user's referral link: their name, when they joined, the points
 * it earned, and whether they were new to the app.
 */
public class ReferralJoined {

    @SerializedName("name")
    private String name;

    @SerializedName("time")
    private String time;

    /**
     * Kept as the JSON string and never parsed as a number here.
     */
    @SerializedName("point")
    private String point;

    /**
     * A boxed Boolean, so an absent key gives null rather than false, and unboxing it into a
     * boolean would throw NullPointerException.
     */
    @SerializedName("firstTime")
    private Boolean firstTime;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPoint() {
        return point;
    }

    public Boolean getFirstTime() {
        return firstTime;
    }
}
