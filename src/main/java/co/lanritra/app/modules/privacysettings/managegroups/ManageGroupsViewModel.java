/*
 * Holds the manage-groups screen's state and turns it into calls on AccessLevelManager. The
 * screen's mode picks the list type sent when groups are loaded. The adapter's taps arrive in
 * groupSelected and groupDeselected. These mark the model, keep the selection map keyed by group
 * id, and switch the observable list mode to "SELECTION" on the first pick and back to "NORMAL"
 * when the last is dropped. Each bulk action sends a fresh copy of the selected ids and returns
 * the manager's promise. None of them clears the selection; clearSelection must be called for
 * that.
 */
package co.lanritra.app.modules.privacysettings.managegroups;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.models.managegroups.ManageGroupModel;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdeferred.Promise;

/**
 * State of the manage-groups screen: which kind of groups it lists (its mode), whether the list is
 * in "NORMAL" or "SELECTION" mode, and the selected groups, keyed by group id. The bulk actions
 * act on the selection through AccessLevelManager.
 */
public class ManageGroupsViewModel extends ViewModel {

    /**
     * Defaults to CUSTOMER until setMode is called, so a load before that asks for "CUSTOMER".
     */
    private ManageGroupsActivity.ManageGroupMode manageGroupMode = ManageGroupsActivity.ManageGroupMode.CUSTOMER;

    /**
     * Starts at "NORMAL". MutableLiveData.setValue must run on the main thread, so
     * setManageGroupListMode and the selection methods that call it must run there too.
     */
    private final MutableLiveData<String> manageGroupListMode = new MutableLiveData<>("NORMAL");

    /**
     * Keyed by group id, so a group picked twice is stored once. The linked map keeps insertion
     * order, and getSelectedGroupList and the id lists sent to the manager follow that order.
     */
    private final LinkedHashMap<String, ManageGroupModel> selectedGroupMap = new LinkedHashMap<>();

    public void setMode(String mode) {
        // valueOf throws IllegalArgumentException for a string that is not a ManageGroupMode
        // constant name, and NullPointerException for null.
        manageGroupMode = ManageGroupsActivity.ManageGroupMode.valueOf(mode);
    }

    public ManageGroupsActivity.ManageGroupMode getManageGroupMode() {
        return manageGroupMode;
    }

    public LiveData<String> getManageGroupListMode() {
        return manageGroupListMode;
    }

    public void setManageGroupListMode(String mode) {
        manageGroupListMode.setValue(mode);
    }

    /**
     * Loads the groups of this screen's kind: the company's allowed ("WHITELIST") or blocked
     * ("BLACKLIST") groups, or all its customer groups.
     */
    public void getGlobalGroups(ApiCallback<List<ManageGroupModel>, Exception> callback) {
        AccessLevelManager.getInstance().getGlobalGroups(getListType(), callback);
    }

    public void groupSelected(int position, ManageGroupModel groupModel) {
        groupModel.setSelected(true);
        // Picking an id that is already selected replaces its entry without growing the map, so
        // the mode is not set again.
        selectedGroupMap.put(groupModel.getId(), groupModel);
        // A size of exactly one means this was the first pick. For example, going from 0 to 1
        // enters "SELECTION", while picks 2 and 3 leave the mode as it is.
        if (selectedGroupMap.size() == 1) {
            setManageGroupListMode("SELECTION");
        }
    }

    public void groupDeselected(int position, ManageGroupModel groupModel) {
        groupModel.setSelected(false);
        // Removing an id that is not in the map changes nothing. The mode returns to "NORMAL" only
        // when the map becomes empty, for example on deselecting the last of one.
        selectedGroupMap.remove(groupModel.getId());
        if (selectedGroupMap.isEmpty()) {
            setManageGroupListMode("NORMAL");
        }
    }

    /**
     * Unmarks every selected group and returns the list to "NORMAL" mode.
     */
    public void clearSelection() {
        for (ManageGroupModel groupModel : selectedGroupMap.values()) {
            groupModel.setSelected(false);
        }
        selectedGroupMap.clear();
        setManageGroupListMode("NORMAL");
    }

    /**
     * Returns the live map, not a copy. Changes made through it skip the mode switching that
     * groupSelected and groupDeselected do.
     */
    public LinkedHashMap<String, ManageGroupModel> getSelectedGroupMap() {
        return selectedGroupMap;
    }

    /**
     * A new list of the selected groups, in the order they were selected.
     */
    public List<ManageGroupModel> getSelectedGroupList() {
        return new ArrayList<>(selectedGroupMap.values());
    }

    public int getSelectedGroupCount() {
        return selectedGroupMap.size();
    }

    public Promise<Boolean, Exception, Void> markAsAllowedGroup(String companyId) {
        return AccessLevelManager.getInstance().markAsAllowedGroup(companyId, getSelectedGroupIds());
    }

    public Promise<Boolean, Exception, Void> markAsBlockedGroup(String companyId) {
        return AccessLevelManager.getInstance().markAsBlockedGroup(companyId, getSelectedGroupIds());
    }

    /**
     * Takes the selected groups off the company's allowed ("WHITELIST") or blocked ("BLACKLIST")
     * list.
     */
    public Promise<Boolean, Exception, Void> removeFromDefaultGroup(String companyId, String accessType) {
        return AccessLevelManager.getInstance().removeFromDefaultGroup(companyId, accessType, getSelectedGroupIds());
    }

    public Promise<Boolean, Exception, Void> deleteSelectedGroups() {
        return AccessLevelManager.getInstance().deleteGroups(getSelectedGroupIds());
    }

    /**
     * A copy of the keys, so selection changes made after a request starts do not alter the list
     * handed to it.
     */
    private List<String> getSelectedGroupIds() {
        return new ArrayList<>(selectedGroupMap.keySet());
    }

    private String getListType() {
        // ALLOWED maps to "WHITELIST" and BLOCKED to "BLACKLIST". CUSTOMER, and any other mode,
        // maps to "CUSTOMER".
        switch (manageGroupMode) {
            case ALLOWED:
                return "WHITELIST";
            case BLOCKED:
                return "BLACKLIST";
            default:
                return "CUSTOMER";
        }
    }
}
