/*
 * Gson request body with the member ids to remove as one memberIds array, so several members can
 * be removed in one call.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body removing group members by member id.
 */
public class RemoveGroupMembers {

    @SerializedName("memberIds")
    @Expose
    private List<String> memberIds;

    public RemoveGroupMembers(List<String> memberIds) {
        this.memberIds = memberIds;
    }
}
