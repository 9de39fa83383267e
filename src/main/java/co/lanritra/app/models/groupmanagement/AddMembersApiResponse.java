/*
 * Gson response mapping the members JSON array to GroupMember objects; getMembers returns null
 * when the key is absent.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to adding contacts to a group: the members added.
 */
public class AddMembersApiResponse {

    @SerializedName("members")
    @Expose
    private List<GroupMember> members;

    public List<GroupMember> getMembers() {
        return members;
    }
}
