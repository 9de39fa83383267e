/*
 * Read-only Gson model of a group, filled only from JSON.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact group as listed for linking to a catalogue or company: its id, name, how many contacts
 * it has, and whether it is linked (added) to the catalogue it was listed for.
 */
public class GroupModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * memberCount and added are primitives, so a missing memberCount reads as 0 and a missing
     * isAdded as false.
     */
    @SerializedName("memberCount")
    @Expose
    private int memberCount;

    /**
     * Gson maps the JSON key isAdded onto the field named added.
     */
    @SerializedName("isAdded")
    @Expose
    private boolean added;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isAdded() {
        return added;
    }
}
