/*
 * Gson request body naming a group, a filterType, the entity type and ids it applies to, and a
 * catalogueId. All five values come from the constructor and are serialised as given; there are no
 * getters.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body linking a contact group to entities as a filter (the filter type is "GROUP").
 */
public class AddGroupModel {

    @SerializedName("filterType")
    @Expose
    private String filterType;

    /**
     * entityIds is sent as one JSON array, so one body covers several entities.
     */
    @SerializedName("entityIds")
    @Expose
    private List<String> entityIds;

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("entityType")
    @Expose
    private String entityType;

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    public AddGroupModel(String filterType, List<String> entityIds, String groupId, String entityType, String catalogueId) {
        this.filterType = filterType;
        this.entityIds = entityIds;
        this.groupId = groupId;
        this.entityType = entityType;
        this.catalogueId = catalogueId;
    }
}
