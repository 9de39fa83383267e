/*
 * Holds the state that the group screen and its lists share across configuration changes, and
 * passes each server call straight to a repository singleton. The callback or promise is handed
 * back, so the caller handles results and errors. Selection is a map of member ids, and
 * memberSelected and memberDeselected move membersListMode between NORMAL and SELECTION as that
 * map fills and empties. Every setter uses setValue, so all of them must be called on the main
 * thread.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;
import co.lanritra.app.models.groupmanagement.GroupMember;
import co.lanritra.app.modules.contactspicker.ContactModel;
import co.lanritra.app.modules.groupmanagement.groupmembers.adapter.GroupMembersListAdapter;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.app.repository.dealernetwork.DealerNetworkManager;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdeferred.Promise;

/**
 * Shared by GroupMembersActivity and its member, join-request and published-catalogue lists: the
 * group shown, the members' list mode, selection and search query, and the counts the toolbar and
 * tabs show. Requests go through AccessLevelManager (members) and DealerNetworkManager (the
 * reseller channel).
 */
public class GroupMembersViewModel extends ViewModel {

    private String groupId;
    private String groupColor;
    /** "WHITELIST", "BLACKLIST", "CUSTOMER" or "RESELLER". */
    private String groupType = "";
    private String channelLink;

    private List<GroupMember> groupMemberList = new ArrayList<>();
    /**
     * Keyed by member id, so selecting the same member twice keeps one entry and the count does
     * not grow. The insertion order is the order in which removeSelectedMembers sends the ids.
     */
    private final LinkedHashMap<String, GroupMember> selectedGroupMembers = new LinkedHashMap<>();

    private final MutableLiveData<GroupMembersListAdapter.Mode> membersListMode = new MutableLiveData<>(GroupMembersListAdapter.Mode.NORMAL);
    private final MutableLiveData<Integer> selectedMembersCount = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> deleteAllSelectedMembers = new MutableLiveData<>();
    private final MutableLiveData<List<GroupMember>> groupMemberListUpdated = new MutableLiveData<>();
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private boolean membersListLoaded;
    /**
     * Unlike the mode and the selected count, this has no initial value, so getValue is null until
     * setToolbarSubtitleCount first runs; the same holds for the two counts below, and the
     * activity checks for null.
     */
    private final MutableLiveData<Integer> toolbarSubtitleCount = new MutableLiveData<>();
    private final MutableLiveData<Integer> joinRequestCount = new MutableLiveData<>();
    private final MutableLiveData<Integer> cataloguePublishedModelCount = new MutableLiveData<>();

    public void setGroup(String groupId, String groupColor, String groupType, String channelLink) {
        this.groupId = groupId;
        this.groupColor = groupColor;
        // A null type becomes an empty string, so getGroupType never returns null and a group with
        // no type is treated as a non-reseller group.
        this.groupType = groupType == null ? "" : groupType;
        this.channelLink = channelLink;
    }

    public String getGroupColor() {
        return groupColor;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getChannelLink() {
        return channelLink;
    }

    // ---- members ----

    /**
     * The reseller group's members are the companies in the reseller channel; any other group's
     * are its contacts.
     */
    public void getGroupMembers(ApiCallback<List<GroupMember>, Exception> callback) {
        // Any type other than exactly RESELLER, including the empty default, loads the members by
        // group id.
        if ("RESELLER".equals(groupType)) {
            AccessLevelManager.getInstance().getResellerGroupMembers(callback);
        } else {
            AccessLevelManager.getInstance().getGroupMembers(groupId, callback);
        }
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public LiveData<List<GroupMember>> isGroupMemberListUpdated() {
        return groupMemberListUpdated;
    }

    public Promise<List<GroupMember>, Exception, Void> addMembers(HashMap<String, ContactModel> contacts) {
        return AccessLevelManager.getInstance().addMembers(groupId, contacts);
    }

    public Promise<Boolean, Exception, Void> removeMember(GroupMember groupMember) {
        List<String> ids = new ArrayList<>();
        ids.add(groupMember.getId());
        // Sends a one-element id list through the same removeMembers call that
        // removeSelectedMembers uses.
        return AccessLevelManager.getInstance().removeMembers(ids);
    }

    public Promise<Boolean, Exception, Void> removeSelectedMembers() {
        // The ids are copied into a new list, so later changes to the selection do not affect this
        // request. The selection itself is left unchanged for the caller to clear.
        return AccessLevelManager.getInstance().removeMembers(new ArrayList<>(selectedGroupMembers.keySet()));
    }

    public void membersListLoaded(boolean loaded) {
        membersListLoaded = loaded;
    }

    public void setToolbarSubtitleCount(int count) {
        toolbarSubtitleCount.setValue(count);
    }

    public LiveData<Integer> getToolbarSubtitleCount() {
        return toolbarSubtitleCount;
    }

    // ---- list mode, selection and search ----

    public LiveData<GroupMembersListAdapter.Mode> getMembersListMode() {
        return membersListMode;
    }

    public void setMembersListMode(GroupMembersListAdapter.Mode mode) {
        membersListMode.setValue(mode);
    }

    public void memberSelected(int position, GroupMember groupMember) {
        groupMember.setSelected(true);
        selectedGroupMembers.put(groupMember.getId(), groupMember);
        selectedMembersCount.setValue(selectedGroupMembers.size());
        // Only the first selection, when the size becomes 1, switches the mode. The count is set
        // first, so its observers see 1 before the mode changes. Selecting in SEARCH mode also
        // switches to SELECTION.
        if (selectedGroupMembers.size() == 1) {
            setMembersListMode(GroupMembersListAdapter.Mode.SELECTION);
        }
    }

    public void memberDeselected(int position, GroupMember groupMember) {
        groupMember.setSelected(false);
        selectedGroupMembers.remove(groupMember.getId());
        selectedMembersCount.setValue(selectedGroupMembers.size());
        // Emptying the selection always returns to NORMAL, even when the selection began in SEARCH
        // mode.
        if (selectedGroupMembers.isEmpty()) {
            setMembersListMode(GroupMembersListAdapter.Mode.NORMAL);
        }
    }

    /**
     * The selected members keyed by member id.
     */
    public LinkedHashMap<String, GroupMember> getSelectedGroupMembers() {
        return selectedGroupMembers;
    }

    public LiveData<Integer> getSelectedMembersCount() {
        return selectedMembersCount;
    }

    public void clearMembersSelection() {
        // Unmarks every member before clearing, so rows bound later show no check. The mode is not
        // changed here, and the count drops to 0, which the activity's title observer ignores.
        for (GroupMember groupMember : selectedGroupMembers.values()) {
            groupMember.setSelected(false);
        }
        selectedGroupMembers.clear();
        selectedMembersCount.setValue(0);
    }

    /**
     * True asks the members list to remove the selected members (after the user confirms); false
     * ends the selection.
     */
    public LiveData<Boolean> deleteAllSelectedMembers() {
        return deleteAllSelectedMembers;
    }

    public void deleteAllSelectedMembers(boolean delete) {
        deleteAllSelectedMembers.setValue(delete);
    }

    public LiveData<String> getSearchQuery() {
        return searchQuery;
    }

    public void searchMemberList(String query) {
        searchQuery.setValue(query);
    }

    // ---- reseller channel ----

    public void getPendingJoinRequests(ApiCallback<List<ChannelJoinRequestModel>, Exception> callback) {
        DealerNetworkManager.getInstance().getPendingJoinRequests(callback);
    }

    public Promise<Object, Exception, Void> requestAccepted(ChannelJoinRequestModel channelJoinRequestModel) {
        // Accepting needs both the channel id and the requesting company's id; rejecting uses only
        // the company id.
        return DealerNetworkManager.getInstance().requestAccepted(channelJoinRequestModel.getChannelId(), channelJoinRequestModel.getChannelCompanyId());
    }

    public Promise<Object, Exception, Void> requestRejected(ChannelJoinRequestModel channelJoinRequestModel) {
        return DealerNetworkManager.getInstance().requestRejected(channelJoinRequestModel.getChannelCompanyId());
    }

    public LiveData<Integer> getJoinRequestCount() {
        return joinRequestCount;
    }

    public void setJoinRequestCount(int count) {
        joinRequestCount.setValue(count);
    }

    public void getCatalogues(ApiCallback<List<CataloguePublishedModel>, Exception> callback) {
        DealerNetworkManager.getInstance().getCataloguesPublished(callback);
    }

    public Promise<Object, Exception, Void> publishCatalogue(CataloguePublishedModel cataloguePublishedModel) {
        // Publishing and unpublishing are both keyed by the catalogue's id alone.
        return DealerNetworkManager.getInstance().publishCatalogue(cataloguePublishedModel.getId());
    }

    public Promise<Object, Exception, Void> unpublishCatalogue(CataloguePublishedModel cataloguePublishedModel) {
        return DealerNetworkManager.getInstance().unpublishCatalogue(cataloguePublishedModel.getId());
    }

    public LiveData<Integer> getCataloguePublishedModelCount() {
        return cataloguePublishedModelCount;
    }

    public void setCataloguePublishedModelCount(int count) {
        cataloguePublishedModelCount.setValue(count);
    }
}
