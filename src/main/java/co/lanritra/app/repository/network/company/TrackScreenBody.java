/*
 * Immutable Gson request body holding one screen name; the constructor takes any string, and
 * nothing here ties it to the SCREEN_NAME constants.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Records that a screen was opened; the name is one of SCREEN_NAME.
 */
public class TrackScreenBody {

    @SerializedName("screenName")
    @Expose
    private final String screenName;

    public TrackScreenBody(String screenName) {
        this.screenName = screenName;
    }

    public enum SCREEN_NAME {
        VISITOR_ANALYTICS,
        ORDERS
    }
}
