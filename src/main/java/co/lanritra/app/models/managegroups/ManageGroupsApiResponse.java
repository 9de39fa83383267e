/*
 * Gson response mapping the groups JSON array to ManageGroupModel entries; the list is null when
 * the key is absent.
 */
package co.lanritra.app.models.managegroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The company's contact groups of one list type.
 */
public class ManageGroupsApiResponse {

    @SerializedName("groups")
    @Expose
    private List<ManageGroupModel> groups;

    public List<ManageGroupModel> getGroups() {
        return groups;
    }
}
