/*
 * Gson request body naming an entity by entityType and entityId, plus a single groupId and a
 * groupIds list. All four come from the constructor and are sent as given.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body unlinking contact groups from an entity's filters; groupId is the default group they are
 * unlinked from, empty when there is none.
 */
public class UnlinkDefaultGroup {

    @SerializedName("entityType")
    @Expose
    private String entityType;

    @SerializedName("entityId")
    @Expose
    private String entityId;

    /**
     * groupId and groupIds are separate JSON keys, and both are sent in the same body.
     */
    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;

    public UnlinkDefaultGroup(String entityType, String entityId, String groupId, List<String> groupIds) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.groupId = groupId;
        this.groupIds = groupIds;
    }
}
