/*
 * Gson request body unlinking one groupId from several entityIds of one entityType, with a
 * catalogueId alongside. It has the same shape as AddGroupModel but without filterType.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body unlinking a contact group from entities.
 */
public class RemoveGroupModel {

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("entityType")
    @Expose
    private String entityType;

    /**
     * Sent as one array, so one body unlinks the group from many entities.
     */
    @SerializedName("entityIds")
    @Expose
    private List<String> entityIds;

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    public RemoveGroupModel(String groupId, String entityType, List<String> entityIds, String catalogueId) {
        this.groupId = groupId;
        this.entityType = entityType;
        this.entityIds = entityIds;
        this.catalogueId = catalogueId;
    }
}
