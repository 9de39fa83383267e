/*
 * Loads the customer groups through AccessLevelManager, keeps only those whose access type differs
 * from the screen's group type, and shows them with check boxes. Taps toggle ids in
 * checkedGroupIds, which drives both the check marks and the add button. addGroups sends the
 * checked ids, in check order, to markAsAllowedGroup or markAsBlockedGroup for the user's
 * representing company, and closes the screen on success. A single state container with a progress
 * bar and a message covers loading, empty, error and sending.
 */
package co.lanritra.app.modules.groupmanagement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.ActivityShowAllGroupsBinding;
import co.lanritra.app.databinding.ItemViewGroupBinding;
import co.lanritra.app.models.managegroups.ManageGroupModel;
import co.lanritra.app.modules.groupmanagement.creategroup.CreateGroupActivity;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.jdeferred.Promise;

/**
 * Lists the company's customer groups that are not yet allowed (WHITELIST) or blocked
 * (BLACKLIST), whichever this screen adds to, and adds the checked ones.
 */
public class ShowAllGroupsActivity extends BaseActivity {

    /**
     * Holds the GroupType's name. onCreate turns it back with valueOf, so it must be one of that
     * enum's names.
     */
    private static final String KEY_GROUP_TYPE = "GROUP_TYPE";

    private ActivityShowAllGroupsBinding binding;
    private CreateGroupActivity.GroupType groupType;
    /**
     * The filtered groups the adapter reads; showGroups clears and refills this list on each
     * response.
     */
    private final List<ManageGroupModel> groups = new ArrayList<>();
    /**
     * Ids of the checked groups. The set keeps no duplicates and keeps the order in which groups
     * were first checked, which is the order addGroups sends.
     */
    private final LinkedHashSet<String> checkedGroupIds = new LinkedHashSet<>();
    private final GroupsAdapter groupsAdapter = new GroupsAdapter();

    public static void beginActivity(Context context, CreateGroupActivity.GroupType groupType) {
        Intent intent = new Intent(context, ShowAllGroupsActivity.class);
        intent.putExtra(KEY_GROUP_TYPE, groupType.name());
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return ShowAllGroupsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_show_all_groups);
        groupType = CreateGroupActivity.GroupType.valueOf(getIntent().getStringExtra(KEY_GROUP_TYPE));

        binding.toolbar.setTitle(groupType == CreateGroupActivity.GroupType.WHITELIST
                ? R.string.add_to_allowed_group : R.string.add_to_blocked_group);
        binding.toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.recyclerGroups.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerGroups.setAdapter(groupsAdapter);
        binding.buttonAddGroups.setOnClickListener(v -> addGroups());

        fetchGroups();
    }

    private void fetchGroups() {
        binding.linearStateContainer.setVisibility(View.VISIBLE);
        binding.progress.setVisibility(View.VISIBLE);
        binding.textMessage.setText(R.string.loading);
        // Both the cached list and the server list go to showGroups, which rebuilds the list from
        // scratch, so a later response replaces an earlier one instead of adding to it.
        AccessLevelManager.getInstance().getGlobalGroups("CUSTOMER", new ApiCallback<List<ManageGroupModel>, Exception>() {
            @Override
            public void cacheResponse(List<ManageGroupModel> response) {
                showGroups(response);
            }

            @Override
            public void serverResponse(List<ManageGroupModel> response) {
                showGroups(response);
            }

            @Override
            public void error(Exception error) {
                // Skipped once the activity is finishing, since its views are no longer shown.
                if (isFinishing()) return;
                binding.progress.setVisibility(View.GONE);
                binding.textMessage.setText(error.getMessage());
            }
        });
    }

    private void showGroups(List<ManageGroupModel> response) {
        if (isFinishing()) return;
        groups.clear();
        for (ManageGroupModel group : response) {
            // Keeps groups that are not already of this type. On a WHITELIST screen, a group with
            // access type BLACKLIST or CUSTOMER is listed and one with WHITELIST is not.
            if (!groupType.name().equals(group.getAccessType())) {
                groups.add(group);
            }
        }
        groupsAdapter.notifyDataSetChanged();
        binding.progress.setVisibility(View.GONE);
        // When nothing is left after filtering, the state container stays up and shows the empty
        // message instead of the loading text.
        if (groups.isEmpty()) {
            binding.linearStateContainer.setVisibility(View.VISIBLE);
            binding.textMessage.setText(R.string.no_groups_to_add);
        } else {
            binding.linearStateContainer.setVisibility(View.GONE);
        }
    }

    private void addGroups() {
        // Takes a snapshot of the checked ids, so taps during the request cannot change what is
        // sent.
        List<String> groupIds = new ArrayList<>(checkedGroupIds);
        // Disabled while sending so the request is not sent twice. It is re-enabled only on
        // failure, since success finishes the screen.
        binding.buttonAddGroups.setEnabled(false);
        binding.linearStateContainer.setVisibility(View.VISIBLE);
        binding.progress.setVisibility(View.VISIBLE);
        binding.textMessage.setText(groupType == CreateGroupActivity.GroupType.WHITELIST
                ? R.string.adding_to_allowed_group : R.string.adding_to_the_blocked_group);
        App.getSelfUser().then(user -> {
            // The company the user represents is the one whose allowed or blocked list changes.
            String companyId = user.getRepresentingCompanyId();
            Promise<Boolean, Exception, Void> promise = groupType == CreateGroupActivity.GroupType.WHITELIST
                    ? AccessLevelManager.getInstance().markAsAllowedGroup(companyId, groupIds)
                    : AccessLevelManager.getInstance().markAsBlockedGroup(companyId, groupIds);
            promise.then(done -> {
                Utility.showToast(getString(groupType == CreateGroupActivity.GroupType.WHITELIST
                        ? R.string.added_to_allowed_group : R.string.added_to_blocked_group));
                finish();
            }).fail(e -> {
                // The error toast shows even if the screen is closing; only the view reset is
                // skipped then.
                Utility.showToast(e.getMessage());
                if (isFinishing()) return;
                binding.buttonAddGroups.setEnabled(true);
                binding.linearStateContainer.setVisibility(View.GONE);
            });
        });
    }

    /**
     * The groups with a check box each; the add button is enabled while any is checked.
     */
    private class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemViewGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ManageGroupModel group = groups.get(position);
            // A null name is shown as empty, and an empty name gives an empty initial instead of
            // failing on substring.
            String name = group.getName() == null ? "" : group.getName();
            holder.binding.textGroupName.setText(name);
            holder.binding.textImageBackground.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
            // parseColor needs a colour string such as #RRGGBB; the group's icon colour is used
            // exactly as it comes.
            holder.binding.textImageBackground.setBackgroundColor(Color.parseColor(group.getIconColor()));
            // The member count both picks the plural form and fills in the number.
            holder.binding.textMemberCount.setText(getResources().getQuantityString(R.plurals.group_member_count, group.getMemberCount(), group.getMemberCount()));
            holder.binding.checkSelected.setChecked(checkedGroupIds.contains(group.getId()));
            holder.binding.getRoot().setOnClickListener(v -> {
                // Toggle: remove returns false when the id was not checked, and only then is the
                // id added. So one tap checks a group and the next unchecks it.
                if (!checkedGroupIds.remove(group.getId())) {
                    checkedGroupIds.add(group.getId());
                }
                // Recomputed on every tap, so unchecking the last group disables the add button
                // again.
                binding.buttonAddGroups.setEnabled(!checkedGroupIds.isEmpty());
                // The position is read at click time, because the position captured at bind can be
                // stale after the list changes.
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ItemViewGroupBinding binding;

            ViewHolder(ItemViewGroupBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
