/*
 * Gson fills both thresholds from the answer. As primitive ints they read 0 rather than null when
 * a key is missing, so callers cannot tell an absent key from zero.
 */
package co.lanritra.app.repository.network.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/rateus/trigger-values: after how many days of use in a row, and how many visitor
 * detail views, the user is asked to rate the app.
 */
public class RatingTriggerValueModel {

    @SerializedName("openStrike")
    @Expose
    private int openStrike;

    @SerializedName("activityOpen")
    @Expose
    private int activityOpen;

    public int getOpenStrike() {
        return openStrike;
    }

    public int getActivityOpen() {
        return activityOpen;
    }
}
