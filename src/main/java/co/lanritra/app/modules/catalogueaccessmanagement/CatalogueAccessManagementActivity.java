/*
 * Lists the access groups of one catalogue and lets the user change them; the access level from
 * the intent decides the wording and the access type. Data comes from AccessLevelManager through
 * two separate calls, one for the catalogue's own group and one for the company's other groups.
 * Each call may answer from cache and then from the server. Both write into a single adapter,
 * which redraws whenever either part changes. The list reloads on every onResume and after each
 * successful add or remove, so counts and added states follow the server.
 */
package co.lanritra.app.modules.catalogueaccessmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.ActivityCatalogueAccessManagementBinding;
import co.lanritra.app.databinding.ItemCatalogueDefaultGroupBinding;
import co.lanritra.app.databinding.ItemOtherGroupBinding;
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessGroups;
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessLevel;
import co.lanritra.app.models.groupmanagement.GroupModel;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Who may open a private catalogue, or who may not open a semi-private one (from the catalogue's
 * privacy settings). It shows the catalogue's own group of allowed (blocked) contacts, whose
 * contacts are managed on the group's screen, and the company's allowed (blocked) groups, each of
 * which can be added to the catalogue or removed from it.
 */
public class CatalogueAccessManagementActivity extends BaseActivity {

    /**
     * The level travels as its enum name and is read back with valueOf, so both sides must use the
     * same CatalogueAccessLevel constants.
     */
    private static final String KEY_ACCESS_LEVEL = "ACCESS_LEVEL";
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";

    private ActivityCatalogueAccessManagementBinding binding;
    private final GroupsAdapter adapter = new GroupsAdapter();
    private CatalogueAccessLevel accessLevel;
    private String catalogueId;

    public static void beginActivity(Context context, CatalogueAccessLevel accessLevel, String catalogueId) {
        Intent intent = new Intent(context, CatalogueAccessManagementActivity.class);
        // name() is called on accessLevel, so a null level throws here.
        intent.putExtra(KEY_ACCESS_LEVEL, accessLevel.name());
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return CatalogueAccessManagementActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCatalogueAccessManagementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // valueOf throws if the extra is missing or is not a constant name, so the screen must be
        // opened through beginActivity.
        accessLevel = CatalogueAccessLevel.valueOf(getIntent().getStringExtra(KEY_ACCESS_LEVEL));
        catalogueId = getIntent().getStringExtra(KEY_CATALOGUE_ID);

        // Every level other than PRIVATE gets the blocked contacts title.
        binding.textTitle.setText(accessLevel == CatalogueAccessLevel.PRIVATE ? R.string.allowed_contacts : R.string.blocked_contacts);
        binding.imageBack.setOnClickListener(v -> finish());
        binding.recyclerAccessGroups.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerAccessGroups.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the group's screen, its contact count may have changed.
        loadGroups();
    }

    /**
     * The access type of the groups that count at this level: allowed contacts for a private
     * catalogue, blocked ones for a semi-private one.
     */
    private String accessType() {
        // By the same rule, any level other than PRIVATE maps to "BLACKLIST".
        return accessLevel == CatalogueAccessLevel.PRIVATE ? "WHITELIST" : "BLACKLIST";
    }

    private void loadGroups() {
        // Any earlier error text is cleared first. The spinner shows only while the list is empty,
        // so a reload after a toggle keeps the current rows in view instead.
        binding.textError.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0) {
            binding.progressLoading.setVisibility(View.VISIBLE);
        }
        AccessLevelManager.getInstance().getContactGroups(catalogueId, new ApiCallback<CatalogueAccessGroups, Exception>() {
            @Override
            public void cacheResponse(CatalogueAccessGroups response) {
                // A cached answer fills the row but leaves the spinner on; only the server answer
                // or an error hides it.
                adapter.setCatalogueGroup(response.getCatalogueGroup());
            }

            @Override
            public void serverResponse(CatalogueAccessGroups response) {
                binding.progressLoading.setVisibility(View.GONE);
                adapter.setCatalogueGroup(response.getCatalogueGroup());
            }

            @Override
            public void error(Exception e) {
                showError(e);
            }
        });
        AccessLevelManager.getInstance().getCatalogueOtherGroups(catalogueId, new ApiCallback<List<GroupModel>, Exception>() {
            @Override
            public void cacheResponse(List<GroupModel> response) {
                adapter.setOtherGroups(response);
            }

            @Override
            public void serverResponse(List<GroupModel> response) {
                // The other groups' answers never touch the spinner, so it stays up until the
                // catalogue group's call finishes or either call fails.
                adapter.setOtherGroups(response);
            }

            @Override
            public void error(Exception e) {
                // The two calls fail independently, so showError can run twice in one load.
                showError(e);
            }
        });
    }

    private void showError(Exception e) {
        // Callbacks can arrive after finish(), and view updates are skipped then.
        if (isFinishing()) {
            return;
        }
        binding.progressLoading.setVisibility(View.GONE);
        // With no rows, the error takes the list's place as text. With rows already shown it
        // appears only as a toast, and the earlier rows stay visible.
        if (adapter.getItemCount() == 0) {
            binding.textError.setText(e.getMessage());
            binding.textError.setVisibility(View.VISIBLE);
        } else {
            Utility.showToast(e.getMessage());
        }
    }

    private void openCatalogueGroup(GroupModel group) {
        // Passes accessType() and the current member count to the members screen. Any change made
        // there shows here once onResume reloads.
        GroupMembersActivity.beginActivity(this, group.getId(), group.getName(), "", "#000000", accessType(), group.getMemberCount());
    }

    /**
     * Adds the company's group to the catalogue, or removes it, then reloads the groups.
     */
    private void toggleOtherGroup(GroupModel group, ItemOtherGroupBinding row) {
        // The button is made INVISIBLE rather than GONE, so the row keeps its size while the
        // progress shows in its place.
        row.linearAddRemoveGroup.setVisibility(View.INVISIBLE);
        row.progress.setVisibility(View.VISIBLE);
        // The change is scoped to this one catalogue; its id goes both in the list and as the last
        // argument.
        List<String> catalogueIds = Collections.singletonList(catalogueId);
        (group.isAdded()
                ? AccessLevelManager.getInstance().removeOtherGroup(group.getId(), "CATALOGUE", catalogueIds, catalogueId)
                : AccessLevelManager.getInstance().addOtherGroup(group.getId(), "CATALOGUE", catalogueIds, catalogueId))
                .then(result -> {
                    // Success reloads the whole list; the rebind then resets the row's progress,
                    // its button and its add state, so the row is not restored here.
                    if (!isFinishing()) {
                        loadGroups();
                    }
                })
                .fail(e -> {
                    // Failure puts the row's button back with isAdded unchanged, since nothing was
                    // reloaded.
                    if (!isFinishing()) {
                        row.progress.setVisibility(View.GONE);
                        row.linearAddRemoveGroup.setVisibility(View.VISIBLE);
                        Utility.showToast(e.getMessage());
                    }
                });
    }

    /**
     * First the catalogue's own group, then the company's groups of the same access type, the
     * first of them under the "Allowed/Blocked groups" header.
     */
    private class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CATALOGUE_GROUP = 0;
        private static final int TYPE_OTHER_GROUP = 1;

        /**
         * Null until the first answer arrives; while it is null the list holds only the other
         * groups.
         */
        private GroupModel catalogueGroup;
        /**
         * Cleared and refilled by setOtherGroups; a null list leaves it empty.
         */
        private final List<GroupModel> otherGroups = new ArrayList<>();

        void setCatalogueGroup(GroupModel catalogueGroup) {
            this.catalogueGroup = catalogueGroup;
            notifyDataSetChanged();
        }

        void setOtherGroups(List<GroupModel> groups) {
            otherGroups.clear();
            if (groups != null) {
                otherGroups.addAll(groups);
            }
            notifyDataSetChanged();
        }

        /**
         * The catalogue group, when present, takes position 0 and shifts the other groups by one.
         * Example: with a catalogue group and 3 other groups, the count is 4 and position 2 shows
         * otherGroups index 1.
         */
        private int otherGroupsStart() {
            return catalogueGroup == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < otherGroupsStart() ? TYPE_CATALOGUE_GROUP : TYPE_OTHER_GROUP;
        }

        @Override
        public int getItemCount() {
            return otherGroupsStart() + otherGroups.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_CATALOGUE_GROUP) {
                return new BindingHolder(ItemCatalogueDefaultGroupBinding.inflate(inflater, parent, false));
            }
            return new BindingHolder(ItemOtherGroupBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is worked out again from the position, the same way it was chosen when the
            // holder was created, so the cast below matches the inflated layout.
            if (getItemViewType(position) == TYPE_CATALOGUE_GROUP) {
                ItemCatalogueDefaultGroupBinding row = (ItemCatalogueDefaultGroupBinding) ((BindingHolder) holder).binding;
                GroupModel group = catalogueGroup;
                row.setAccessLevel(accessLevel.name());
                row.setCatalogueName(group.getName());
                row.setTotalContacts(String.valueOf(group.getMemberCount()));
                // The listener captures this bind's group, so a reload that replaces
                // catalogueGroup also installs a new listener.
                row.setListener(v -> openCatalogueGroup(group));
                row.executePendingBindings();
                return;
            }
            ItemOtherGroupBinding row = (ItemOtherGroupBinding) ((BindingHolder) holder).binding;
            int index = position - otherGroupsStart();
            GroupModel group = otherGroups.get(index);
            // Only the first other group is marked "HEADER", so the header appears once, above
            // that group.
            row.setRowType(index == 0 ? "HEADER" : "ROW");
            row.setAccessLevel(accessLevel.name());
            row.setGroupName(group.getName());
            row.setTotalGroupContacts(getString(R.string.number_of_contacts, group.getMemberCount()));
            // The label reads added or add from isAdded, and a tap sends the opposite request.
            row.setTotalGroupCount(getString(group.isAdded() ? R.string.added : R.string.add));
            row.setListener(v -> toggleOtherGroup(group, row));
            // Progress and button are reset on every bind, so a recycled row, or one rebound after
            // a toggle, does not keep the spinner.
            row.progress.setVisibility(View.GONE);
            row.linearAddRemoveGroup.setVisibility(View.VISIBLE);
            row.executePendingBindings();
        }
    }

    /**
     * One holder type serves both layouts; onBindViewHolder casts binding to the layout its view
     * type chose.
     */
    private static class BindingHolder extends RecyclerView.ViewHolder {
        final androidx.databinding.ViewDataBinding binding;

        BindingHolder(androidx.databinding.ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
