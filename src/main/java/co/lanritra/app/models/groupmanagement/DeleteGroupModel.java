/*
 * Gson request body carrying the ids of the groups to delete as one groupIds array, so one call
 * can remove several groups.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body deleting contact groups by id.
 */
public class DeleteGroupModel {

    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;

    public DeleteGroupModel(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
