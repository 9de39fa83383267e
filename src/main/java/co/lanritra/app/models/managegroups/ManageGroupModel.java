/*
 * Gson model of a group listed for management. Its fields are read from JSON, accessType can be
 * rewritten in memory through setAccessType, and selected is transient row state that Gson skips
 * and that starts false.
 */
package co.lanritra.app.models.managegroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact group of the company: its name, icon, member count and whether it is allowed
 * ("WHITELIST") or blocked ("BLACKLIST").
 */
public class ManageGroupModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("iconName")
    @Expose
    private String iconName;

    @SerializedName("iconColor")
    @Expose
    private String iconColor;

    /**
     * memberCount is a primitive int, so a missing value reads as 0.
     */
    @SerializedName("memberCount")
    @Expose
    private int memberCount;

    @SerializedName("accessType")
    @Expose
    private String accessType;

    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconColor() {
        return iconColor;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getAccessType() {
        return accessType;
    }

    /**
     * This setter only changes this object in memory.
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
