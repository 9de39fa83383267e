/*
 * Reads the company's privacy summary from JSON; the access level stays a raw string that callers
 * compare, and the three counts are plain ints.
 */
package co.lanritra.app.models.privacysettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The company-wide privacy settings: the company's access level ("PUBLIC", "SEMI_PRIVATE" or
 * "PRIVATE") and how many groups it has allowed, blocked and in all.
 */
public class GlobalPrivacyModel {

    @SerializedName("accessLevel")
    @Expose
    private String accessLevel;

    /**
     * Counts are primitives, so a missing key leaves them at 0 rather than null, and a 0 cannot be
     * told apart from an absent value.
     */
    @SerializedName("allowedGroupCount")
    @Expose
    private int allowedGroupCount;

    @SerializedName("blockedGroupCount")
    @Expose
    private int blockedGroupCount;

    @SerializedName("customerGroupCount")
    @Expose
    private int customerGroupCount;

    public String getAccessLevel() {
        return accessLevel;
    }

    public int getAllowedGroupCount() {
        return allowedGroupCount;
    }

    public int getBlockedGroupCount() {
        return blockedGroupCount;
    }

    public int getCustomerGroupCount() {
        return customerGroupCount;
    }
}
