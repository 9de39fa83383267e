/*
 * Binds group rows and routes taps to OnManageGroupListener, which owns the selection. The adapter
 * holds the caller's list plus a separate shownGroups list of the entries that match. applyQuery
 * rebuilds shownGroups, and both refresh() and the Filter's publishResults call it before
 * notifying. The filter only passes the trimmed query along, so the actual matching runs in
 * applyQuery on the main thread. toggle only asks the listener; a row's checkbox shows the new
 * flag only after the adapter is notified again, for example through setListMode or refresh.
 */
package co.lanritra.app.modules.privacysettings.managegroups.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.databinding.ItemManageGroupRowBinding;
import co.lanritra.app.models.managegroups.ManageGroupModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the groups of the manage-groups screen. It keeps the list it is given (the screen changes
 * that list in place and calls refresh()) and shows the part of it matching the search query. In
 * "NORMAL" mode a tap opens the group and a long press selects it; in "SELECTION" mode a tap
 * selects or deselects it.
 */
public class ManageGroupsAdapter extends RecyclerView.Adapter<ManageGroupsAdapter.ViewHolder> implements Filterable {

    public interface OnManageGroupListener {
        void viewGroup(int position, ManageGroupModel groupModel);

        void groupSelected(int position, ManageGroupModel groupModel);

        void groupDeselected(int position, ManageGroupModel groupModel);
    }

    private final Context context;
    /**
     * The caller's list, kept by reference. Edits to it show only after refresh() runs the query
     * again.
     */
    private final ArrayList<ManageGroupModel> groups;
    /**
     * Empty until refresh() or a filter result fills it, so a new adapter shows no rows before one
     * of them runs. Positions in onBindViewHolder and in the click handlers index into this list,
     * not into groups.
     */
    private final List<ManageGroupModel> shownGroups = new ArrayList<>();
    private final OnManageGroupListener listener;
    private String listMode = "NORMAL";
    /**
     * The last trimmed query, which refresh() applies again. An empty query shows every group.
     */
    private String query = "";

    public ManageGroupsAdapter(Context context, ArrayList<ManageGroupModel> groups, OnManageGroupListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    public String getListMode() {
        return listMode;
    }

    public void setListMode(String listMode) {
        this.listMode = listMode;
        // Rebinds every row so each checkbox matches its model's current selected flag. The click
        // handlers read listMode at click time.
        notifyDataSetChanged();
    }

    /**
     * Shows the given list again, still filtered by the current query.
     */
    public void refresh() {
        applyQuery(query);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemManageGroupRowBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManageGroupModel group = shownGroups.get(position);
        ItemManageGroupRowBinding binding = holder.binding;
        // A null name is shown as empty. An empty name gets an empty badge instead of its first
        // letter; for example, "sales" shows "S".
        String name = group.getName() == null ? "" : group.getName();
        binding.textGroupName.setText(name);
        binding.textImageBackground.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        // Color.parseColor throws IllegalArgumentException unless getIconColor returns a color
        // string it accepts, such as "#RRGGBB".
        binding.textImageBackground.setBackgroundColor(Color.parseColor(group.getIconColor()));
        // The member count both picks the plural form and fills the format argument, so counts of
        // 1 and 5 can use different wording.
        binding.textMemberCount.setText(context.getResources().getQuantityString(R.plurals.group_member_count, group.getMemberCount(), group.getMemberCount()));
        // Only the allowed and blocked list types get a label. Any other access type, null
        // included, hides it.
        if ("WHITELIST".equals(group.getAccessType())) {
            binding.textAccessType.setVisibility(View.VISIBLE);
            binding.textAccessType.setText(R.string.allowed);
        } else if ("BLACKLIST".equals(group.getAccessType())) {
            binding.textAccessType.setVisibility(View.VISIBLE);
            binding.textAccessType.setText(R.string.blocked);
        } else {
            binding.textAccessType.setVisibility(View.GONE);
        }
        binding.checkSelected.setVisibility(group.isSelected() ? View.VISIBLE : View.GONE);
        binding.checkSelected.setChecked(group.isSelected());

        binding.getRoot().setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because rows
            // can move after binding. NO_POSITION means the row is being removed or is not laid
            // out.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            ManageGroupModel clicked = shownGroups.get(adapterPosition);
            // In "SELECTION" mode a tap toggles the group; in any other mode it opens it.
            if ("SELECTION".equals(listMode)) {
                toggle(adapterPosition, clicked);
            } else {
                listener.viewGroup(adapterPosition, clicked);
            }
        });
        // A long press toggles in every mode, which is how selection starts from "NORMAL".
        // Returning true consumes the press, so no click follows it.
        binding.getRoot().setOnLongClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return false;
            toggle(adapterPosition, shownGroups.get(adapterPosition));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return shownGroups.size();
    }

    @Override
    public long getItemId(int position) {
        String id = shownGroups.get(position).getId();
        // A group without an id falls back to its position. Different ids can share a hashCode.
        return id == null ? position : id.hashCode();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Nothing is filtered on the background thread; only the query string is passed on
                // to publishResults, which runs on the main thread.
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                applyQuery((String) results.values);
                notifyDataSetChanged();
            }
        };
    }

    private void toggle(int position, ManageGroupModel group) {
        // Picks the callback from the model's current flag. The flag itself is changed by the
        // listener, not here.
        if (group.isSelected()) {
            listener.groupDeselected(position, group);
        } else {
            listener.groupSelected(position, group);
        }
    }

    private void applyQuery(String query) {
        // The query is trimmed before it is stored, so " ab " and "ab" match the same groups.
        this.query = query == null ? "" : query.trim();
        shownGroups.clear();
        String lowerQuery = this.query.toLowerCase(Locale.getDefault());
        for (ManageGroupModel group : groups) {
            // A case-insensitive substring match on the name under the default locale; for
            // example, "Ret" shows "Retail buyers". A group with a null name shows only when the
            // query is empty.
            if (TextUtils.isEmpty(lowerQuery)
                    || (group.getName() != null && group.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery))) {
                shownGroups.add(group);
            }
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemManageGroupRowBinding binding;

        ViewHolder(ItemManageGroupRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
