/*
 * Gson response mapping the groups JSON array to GroupModel entries; the list stays null if the
 * key is missing.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The contact groups that can be added to an entity.
 */
public class AddOtherGroupsModel {

    @SerializedName("groups")
    @Expose
    private List<GroupModel> groups;

    public List<GroupModel> getGroups() {
        return groups;
    }
}
