/*
 * Gson request body applying one filterType and accessType to several groupIds on a single entity,
 * given by entityType and entityId. The values come only from the constructor and are sent as
 * given.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body setting contact groups as allowed ("WHITELIST") or blocked ("BLACKLIST") filters of an
 * entity.
 */
public class MarkDefaultGroup {

    @SerializedName("filterType")
    @Expose
    private String filterType;

    @SerializedName("entityType")
    @Expose
    private String entityType;

    @SerializedName("entityId")
    @Expose
    private String entityId;

    @SerializedName("accessType")
    @Expose
    private String accessType;

    /**
     * Every group in this list gets the same accessType in one body.
     */
    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;

    public MarkDefaultGroup(String filterType, String entityType, String entityId, String accessType, List<String> groupIds) {
        this.filterType = filterType;
        this.entityType = entityType;
        this.entityId = entityId;
        this.accessType = accessType;
        this.groupIds = groupIds;
    }
}
