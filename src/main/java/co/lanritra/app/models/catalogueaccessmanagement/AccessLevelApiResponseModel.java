/*
 * Gson fills the level string and the member count from the response. memberCount is a primitive
 * int, so a missing key reads as 0, the same as an empty count.
 */
package co.lanritra.app.models.catalogueaccessmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The access level of an entity ("PUBLIC", "SEMI_PRIVATE" or "PRIVATE") and the number of
 * contacts blocked or allowed by it.
 */
public class AccessLevelApiResponseModel {

    @SerializedName("accessLevel")
    @Expose
    private String accessLevel;

    @SerializedName("memberCount")
    @Expose
    private int memberCount;

    public String getAccessLevel() {
        return accessLevel;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
