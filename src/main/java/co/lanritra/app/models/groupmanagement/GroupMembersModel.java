/*
 * Gson response mapping the members JSON array to GroupMember objects; the list is null if the key
 * is missing.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The members of a contact group.
 */
public class GroupMembersModel {

    @SerializedName("members")
    @Expose
    private List<GroupMember> members;

    public List<GroupMember> getMembers() {
        return members;
    }
}
