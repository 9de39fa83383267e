/*
 * Read-only Gson response for a created group, giving its id, name, iconColor text and
 * memberCount.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to creating a contact group: the new group's id, name and number of members.
 */
public class CreateGroupResponseModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("iconColor")
    @Expose
    private String iconColor;

    /**
     * memberCount is a primitive int, so a missing value reads as 0 rather than null.
     */
    @SerializedName("memberCount")
    @Expose
    private int memberCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconColor() {
        return iconColor;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
