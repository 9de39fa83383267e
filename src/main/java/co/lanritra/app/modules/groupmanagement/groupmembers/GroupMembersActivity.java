/*
 * Builds the screen for one group from the extras that the static starters pack, gives the group's
 * id, colour, type and channel link to the shared GroupMembersViewModel, and from then on only
 * reacts to that model's LiveData. The view pager always has the members page first. A reseller
 * group adds the join-request page at index 1 and the catalogue page at index 2, and their tab
 * titles follow the model's counts. The toolbar switches between a search menu and a selection
 * menu as the model's list mode changes. Both back and the toolbar's navigation icon end a
 * selection before they leave the screen.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.PermissionChecker;
import co.lanritra.app.databinding.ActivityGroupMembersBinding;
import co.lanritra.app.modules.contactspicker.ContactHelper;
import co.lanritra.app.modules.contactspicker.ContactModel;
import co.lanritra.app.modules.groupmanagement.groupmembers.adapter.GroupMembersListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One group's members. A reseller group ("RESELLER") also has tabs for the pending requests to
 * join the reseller channel and for the catalogues published to the resellers; any other group
 * has a button that adds a contact picked from the device. The toolbar searches the members and,
 * while members are selected, offers to remove them.
 */
public class GroupMembersActivity extends BaseActivity {

    /**
     * Extra keys written by getIntent and read back by onCreate and showNormalToolbar; only
     * getPendingIntent sets KEY_OPEN_REQUESTS.
     */
    private static final String KEY_GROUP_ID = "GROUP_ID";
    private static final String KEY_GROUP_NAME = "GROUP_NAME";
    private static final String KEY_ICON_NAME = "ICON_NAME";
    private static final String KEY_ICON_COLOR = "ICON_COLOR";
    private static final String KEY_ACCESS_TYPE = "ACCESS_TYPE";
    private static final String KEY_MEMBER_COUNT = "MEMBER_COUNT";
    private static final String KEY_PENDING_COUNT = "PENDING_COUNT";
    private static final String KEY_CHANNEL_LINK = "CHANNEL_LINK";
    private static final String KEY_OPEN_REQUESTS = "OPEN_REQUESTS";

    /**
     * Request codes that send the contact picker's result to onActivityResult and the permission
     * answer to onRequestPermissionsResult; both handlers ignore any other code.
     */
    private static final int REQUEST_PICK_CONTACT = 4101;
    private static final int REQUEST_CONTACT_PERMISSION = 4111;

    private ActivityGroupMembersBinding binding;
    private GroupMembersViewModel model;
    /**
     * Pages and their tab titles share an index: 0 is members, and for a reseller group 1 is join
     * requests and 2 is catalogues, which setPageTitle relies on.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> pageTitles = new ArrayList<>();
    /**
     * Points at the members page that is actually attached to the pager, because instantiateItem
     * reassigns it, so onActivityResult refreshes the list the user sees.
     */
    private GroupMembersListFragment membersFragment;
    /**
     * Starts true so that the first showNormalToolbar call in onCreate passes its guard and
     * inflates the search menu; after that it records which menu is showing.
     */
    private boolean selectionToolbarShown = true;

    public static void beginActivity(Context context, String groupId, String groupName, String iconName, String iconColor, String accessType, int memberCount) {
        // Passes no pending requests and no channel link, so a reseller group opened this way
        // titles its request tab with zero until the model reports a count.
        beginActivity(context, groupId, groupName, iconName, iconColor, accessType, memberCount, 0, null);
    }

    public static void beginActivity(Context context, String groupId, String groupName, String iconName, String iconColor, String accessType, int memberCount, int pendingCount, String channelLink) {
        Intent intent = getIntent(context, groupId, groupName, iconName, iconColor, accessType, memberCount, pendingCount, channelLink);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as an application or service context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the reseller group on its join-requests tab, for the new-request notification.
     */
    public static PendingIntent getPendingIntent(Context context, String groupId, String groupName, String iconName, String iconColor, int memberCount, int pendingCount, String channelLink) {
        // The access type is fixed to RESELLER so that onCreate builds the three tabs, and
        // KEY_OPEN_REQUESTS makes it select the requests tab.
        Intent intent = getIntent(context, groupId, groupName, iconName, iconColor, "RESELLER", memberCount, pendingCount, channelLink);
        intent.putExtra(KEY_OPEN_REQUESTS, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The group id's hash is the request code, so each group gets its own PendingIntent.
        // Intents that differ only in their extras would otherwise match, and FLAG_UPDATE_CURRENT
        // would overwrite one group's extras with another's. Two ids with the same hash still
        // share one.
        return PendingIntent.getActivity(context, groupId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Every extra is written, even null strings and zero counts; only KEY_OPEN_REQUESTS is left
     * out, and onCreate reads it with a default of false.
     */
    private static Intent getIntent(Context context, String groupId, String groupName, String iconName, String iconColor, String accessType, int memberCount, int pendingCount, String channelLink) {
        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_GROUP_NAME, groupName);
        intent.putExtra(KEY_ICON_NAME, iconName);
        intent.putExtra(KEY_ICON_COLOR, iconColor);
        intent.putExtra(KEY_ACCESS_TYPE, accessType);
        intent.putExtra(KEY_MEMBER_COUNT, memberCount);
        intent.putExtra(KEY_PENDING_COUNT, pendingCount);
        intent.putExtra(KEY_CHANNEL_LINK, channelLink);
        return intent;
    }

    @Override
    public String getActivityTag() {
        return GroupMembersActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_members);
        // The model is scoped to this activity, so it survives configuration changes and the group
        // set on it below lasts as long as the activity.
        model = ViewModelProviders.of(this).get(GroupMembersViewModel.class);

        Intent intent = getIntent();
        // Must run before getGroupType on the next line, which otherwise returns the empty
        // default.
        model.setGroup(intent.getStringExtra(KEY_GROUP_ID), intent.getStringExtra(KEY_ICON_COLOR),
                intent.getStringExtra(KEY_ACCESS_TYPE), intent.getStringExtra(KEY_CHANNEL_LINK));
        boolean reseller = "RESELLER".equals(model.getGroupType());

        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The delete item exists only in the selection menu. The activity only raises the signal
        // through the model and leaves the removal to whatever observes it.
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_delete) {
                model.deleteAllSelectedMembers(true);
            }
            return true;
        });
        // Runs before setMemberCount so the title, menu and search view exist first. The mode is
        // still NORMAL here, so setMemberCount writes the subtitle from the intent's count until
        // the model reports its own.
        showNormalToolbar();
        setMemberCount(intent.getIntExtra(KEY_MEMBER_COUNT, 0));

        membersFragment = GroupMembersListFragment.newInstance();
        pages.add(membersFragment);
        pageTitles.add(getString(R.string.members));
        if (reseller) {
            pages.add(ChannelJoinRequestListFragment.newInstance());
            pageTitles.add(getString(R.string.requests_count, intent.getIntExtra(KEY_PENDING_COUNT, 0)));
            pages.add(CataloguePublishedListFragment.newInstance());
            pageTitles.add(getString(R.string.catalogues, ""));
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds pages that are not on screen at STARTED, so
        // only the visible page is resumed.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After a recreation the pager adapter reuses the fragment the FragmentManager
                // restored instead of calling getItem, so the instance created in onCreate may
                // never be shown. Storing the returned page 0 keeps membersFragment on the
                // attached instance.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    membersFragment = (GroupMembersListFragment) item;
                }
                return item;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        if (reseller) {
            binding.tabLayout.setVisibility(View.VISIBLE);
            binding.tabLayout.setupWithViewPager(binding.viewPager);
            // Index 1 is the requests page, which exists only for a reseller group; that is why
            // this check sits inside the reseller branch.
            if (intent.getBooleanExtra(KEY_OPEN_REQUESTS, false)) {
                binding.viewPager.setCurrentItem(1);
            }
        } else {
            // Only a non-reseller group can add a contact by hand; a reseller group's members come
            // from the channel.
            binding.fabAddMember.setVisibility(View.VISIBLE);
            binding.fabAddMember.setOnClickListener(v -> pickContact());
        }

        model.getToolbarSubtitleCount().observe(this, count -> {
            if (count != null) setMemberCount(count);
        });
        // SEARCH mode matches neither branch, so searching leaves the toolbar as it is.
        model.getMembersListMode().observe(this, mode -> {
            if (mode == GroupMembersListAdapter.Mode.SELECTION) {
                showSelectionToolbar();
            } else if (mode == GroupMembersListAdapter.Mode.NORMAL) {
                showNormalToolbar();
            }
        });
        model.getSelectedMembersCount().observe(this, count -> {
            // A count of zero is skipped so that clearing a selection does not overwrite the group
            // name that showNormalToolbar puts back.
            if (count != null && count > 0) {
                binding.toolbar.setTitle(getString(R.string.selected, String.valueOf(count)));
            }
        });
        model.getJoinRequestCount().observe(this, count -> {
            // The reseller check keeps these observers away from tab positions that do not exist
            // in a non-reseller group.
            if (count != null && reseller) setPageTitle(1, getString(R.string.requests_count, count));
        });
        model.getCataloguePublishedModelCount().observe(this, count -> {
            // For example, a count of 4 passes "(4)" as the catalogues string's argument, where
            // onCreate passed an empty string.
            if (count != null && reseller) setPageTitle(2, getString(R.string.catalogues, "(" + count + ")"));
        });
    }

    @Override
    public void onBackPressed() {
        // While members are selected, back clears the selection by sending false instead of
        // leaving. The navigation icon, which is then a close icon, also goes through here.
        if (model.getMembersListMode().getValue() == GroupMembersListAdapter.Mode.SELECTION) {
            model.deleteAllSelectedMembers(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant retries the picker. A denial, or the empty result Android gives when the
        // request is interrupted, does nothing.
        if (requestCode == REQUEST_CONTACT_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != RESULT_OK || data == null) return;
        // The returned array is read by index: element 1 is the phone number, which must not be
        // empty, and elements 0 and 2 go to ContactModel as they are.
        String[] contact = ContactHelper.getContactData(this, data.getData());
        if (contact == null || TextUtils.isEmpty(contact[1])) {
            Utility.showToast(getString(R.string.contact_has_no_phone_number));
            return;
        }
        // addMembers takes contacts keyed by phone number, so the single picked contact is wrapped
        // in a one-entry map.
        HashMap<String, ContactModel> contacts = new HashMap<>();
        contacts.put(contact[1], new ContactModel(contact[0], contact[1], contact[2]));
        Utility.showToast(getString(R.string.adding_member));
        model.addMembers(contacts)
                .then(members -> {
                    Utility.showToast(getString(R.string.member_added));
                    // On success the members page reloads so the new member shows; on failure the
                    // exception's message is shown unchanged.
                    membersFragment.refresh();
                })
                .fail(e -> Utility.showToast(e.getMessage()));
    }

    /**
     * Opens the device's contact picker, after asking for the contacts permission that reading
     * the picked contact's number needs.
     */
    private void pickContact() {
        if (PermissionChecker.hasContactPermission(this)) {
            // The picked contact comes back to onActivityResult under REQUEST_PICK_CONTACT.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
        } else {
            // The answer comes back to onRequestPermissionsResult, which calls this method again
            // on a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSION);
        }
    }

    private void setMemberCount(int count) {
        // Selection mode clears the subtitle, so the count is not written then; showNormalToolbar
        // restores it from toolbarSubtitleCount when the selection ends. For a count of 1, the
        // plural resource gets 1 both as the quantity and as the format argument.
        if (model.getMembersListMode().getValue() != GroupMembersListAdapter.Mode.SELECTION) {
            binding.toolbar.setSubtitle(getResources().getQuantityString(R.plurals.group_member_count, count, count));
        }
    }

    private void setPageTitle(int position, String title) {
        // The title is stored as well as set on the tab, so getPageTitle returns the new text if
        // the tabs are rebuilt from the adapter. The tab is null when the tabs were never set up.
        pageTitles.set(position, title);
        if (binding.tabLayout.getTabAt(position) != null) {
            binding.tabLayout.getTabAt(position).setText(title);
        }
    }

    private void showNormalToolbar() {
        // The guard stops a repeat call from clearing and re-inflating the menu, which would
        // replace the search view and lose the query typed into it.
        if (!selectionToolbarShown) return;
        selectionToolbarShown = false;
        binding.toolbar.setTitle(getIntent().getStringExtra(KEY_GROUP_NAME));
        binding.toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        // Clearing first keeps the selection menu's items from staying next to the newly inflated
        // ones.
        binding.toolbar.getMenu().clear();
        binding.toolbar.inflateMenu(R.menu.group_members_menu);
        SearchView searchView = (SearchView) binding.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // Both a submit and every keystroke go to the model, so the list filters while the user
        // types.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                model.searchMemberList(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                model.searchMemberList(newText);
                return true;
            }
        });
        // Restores the subtitle that showSelectionToolbar cleared. The value is null until the
        // model is first given a count, and then the subtitle keeps whatever setMemberCount wrote.
        Integer count = model.getToolbarSubtitleCount().getValue();
        if (count != null) {
            binding.toolbar.setSubtitle(getResources().getQuantityString(R.plurals.group_member_count, count, count));
        }
    }

    private void showSelectionToolbar() {
        // Uses the same guard as showNormalToolbar, so later selections change only the title,
        // through the selected-count observer.
        if (selectionToolbarShown) return;
        selectionToolbarShown = true;
        binding.toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_close));
        binding.toolbar.setSubtitle(null);
        binding.toolbar.getMenu().clear();
        binding.toolbar.inflateMenu(R.menu.group_members_selection_menu);
        // Sets the count at once from the selection map, which already holds the first member
        // because memberSelected adds it before it switches the mode.
        binding.toolbar.setTitle(getString(R.string.selected, String.valueOf(model.getSelectedGroupMembers().size())));
    }
}
