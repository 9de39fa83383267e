/*
 * A plain holder that Gson fills from JSON by the SerializedName keys. Keys missing from the JSON
 * leave strings and objects null and the int at 0.
 */
package co.lanritra.app.modules.referral.model;

import com.google.gson.annotations.SerializedName;

/**
 * The texts, rules and colours of the referral (partner) programme, from the database node
 * partner-program-data or the bundled offline copy (res/raw/partnerprogramdata.json).
 */
public class ModelPartnerProgramData {

    @SerializedName("screenTheme")
    private ScreenTheme screenTheme;

    /**
     * The key keeps the spelling "Remeed" because it has to match the JSON exactly.
     */
    @SerializedName("dashboardRemeedDesc")
    private String dashboardRemeedDesc;

    /**
     * Reads 0 when the key is absent, so no minimum is then enforced by this value.
     */
    @SerializedName("minimumPointsToRedeem")
    private int minimumPointsToRedeem;

    @SerializedName("shareCardTitle")
    private String shareCardTitle;

    @SerializedName("tapShare")
    private String tapShare;

    public ScreenTheme getScreenTheme() {
        return screenTheme;
    }

    /**
     * Shown when the user taps redeem without enough points.
     */
    public String getDashboardRemeedDesc() {
        return dashboardRemeedDesc;
    }

    public int getMinimumPointsToRedeem() {
        return minimumPointsToRedeem;
    }

    public String getShareCardTitle() {
        return shareCardTitle;
    }

    public String getTapShare() {
        return tapShare;
    }
}
