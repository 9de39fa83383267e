/*
 * Is a request body serialized by Gson under entityType, entityId and accessLevel. The values are
 * set only by the constructor and have no getters. All three parameters are strings, so swapping
 * them still compiles but sends the wrong body.
 */
package co.lanritra.app.models.catalogueaccessmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body setting the access level of an entity.
 */
public class AccessLevelBodyModel {

    @SerializedName("entityType")
    @Expose
    private String entityType;

    @SerializedName("entityId")
    @Expose
    private String entityId;

    @SerializedName("accessLevel")
    @Expose
    private String accessLevel;

    public AccessLevelBodyModel(String entityType, String entityId, String accessLevel) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.accessLevel = accessLevel;
    }
}
