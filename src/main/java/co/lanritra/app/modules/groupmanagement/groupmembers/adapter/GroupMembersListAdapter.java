/*
 * Binds group members from one of two lists: the caller's own list while the query is empty, or
 * filteredMembers, which the filter rebuilds from it. Mode only decides which gestures act and
 * whether the remove button shows. Selection is reported to the listener, which keeps that state,
 * and the adapter reads isSelected and isDeleting back when it binds. The caller must notify the
 * adapter after it changes the list or those flags.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers.adapter;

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

import co.lanritra.app.databinding.ItemGroupMemberBinding;
import co.lanritra.app.models.groupmanagement.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the members of a group. It keeps the list it is given (the fragment refills it in place)
 * and, while a search query is set, only the members whose name, phone or email contain it. In
 * NORMAL and SEARCH mode a long press selects a member and each row has a remove button; in
 * SELECTION mode a tap selects or deselects.
 */
public class GroupMembersListAdapter extends RecyclerView.Adapter<GroupMembersListAdapter.ViewHolder> implements Filterable {

    public enum Mode {
        NORMAL,
        SELECTION,
        SEARCH
    }

    public interface OnGroupMemberClickListener {
        void memberSelected(int position, GroupMember groupMember);

        void memberDeselected(int position, GroupMember groupMember);

        void removeMember(int position, GroupMember groupMember);
    }

    private final Context context;
    /**
     * Held by reference, not copied, so the owner's changes show once it notifies the adapter.
     */
    private final List<GroupMember> members;
    /**
     * Rebuilt only when the filter publishes, so it does not follow later changes to members until
     * the next filter run.
     */
    private final List<GroupMember> filteredMembers = new ArrayList<>();
    private final OnGroupMemberClickListener listener;
    private Mode mode = Mode.NORMAL;
    /**
     * Empty means no search. It is set only from the filter's results, which are already trimmed.
     */
    private String query = "";

    public GroupMembersListAdapter(Context context, List<GroupMember> members, OnGroupMemberClickListener listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Every row is rebound because both the remove button's visibility and the tap gesture
        // depend on the mode.
        notifyDataSetChanged();
    }

    /**
     * Takes the member out of the search results (the fragment removes it from its own list).
     */
    public void remove(GroupMember groupMember) {
        // Does not notify, so the caller must; while the query is empty this list is not the one
        // shown.
        filteredMembers.remove(groupMember);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemGroupMemberBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMember member = shownMembers().get(position);
        ItemGroupMemberBinding binding = holder.binding;
        // Falls back from the name to the phone, and then to an empty string when both are
        // missing, so the initial below is empty instead of failing on substring. For example, a
        // member with no name and phone 5550 shows 5550 as the name and 5 as the initial.
        String name = TextUtils.isEmpty(member.getName()) ? member.getPhone() : member.getName();
        name = name == null ? "" : name;
        binding.textMemberName.setText(name);
        // Shows the phone, or the email when there is no phone.
        binding.textMemberContact.setText(TextUtils.isEmpty(member.getPhone()) ? member.getEmail() : member.getPhone());
        binding.textImageBackground.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        // The member's icon colour must be a string that Color.parseColor accepts, or binding
        // throws.
        binding.textImageBackground.setBackgroundColor(Color.parseColor(member.getIconColor()));
        binding.checkSelected.setVisibility(member.isSelected() ? View.VISIBLE : View.GONE);
        binding.checkSelected.setChecked(member.isSelected());
        binding.progress.setVisibility(member.isDeleting() ? View.VISIBLE : View.GONE);
        // The remove button shows in NORMAL and SEARCH mode unless the member is already being
        // deleted, when the spinner shows instead.
        binding.imageRemove.setVisibility(mode != Mode.SELECTION && !member.isDeleting() ? View.VISIBLE : View.GONE);

        binding.imageRemove.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            listener.removeMember(adapterPosition, shownMembers().get(adapterPosition));
        });
        // A tap toggles only in SELECTION mode; in the other modes it does nothing.
        binding.getRoot().setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || mode != Mode.SELECTION) return;
            toggle(adapterPosition, shownMembers().get(adapterPosition));
        });
        // A long press toggles in any mode, so the first one starts a selection. It returns true
        // to consume the press, so no tap follows it.
        binding.getRoot().setOnLongClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return false;
            toggle(adapterPosition, shownMembers().get(adapterPosition));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return shownMembers().size();
    }

    @Override
    public long getItemId(int position) {
        String id = shownMembers().get(position).getId();
        // A member without an id falls back to its position.
        return id == null ? position : id.hashCode();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = constraint == null ? "" : constraint.toString().trim();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = (String) results.values;
                filteredMembers.clear();
                // Matching ignores case in the default locale: the query " Ann " is trimmed and
                // lowered to "ann" and matches a name such as "Joanna".
                String lowerQuery = query.toLowerCase(Locale.getDefault());
                for (GroupMember member : members) {
                    if (contains(member.getName(), lowerQuery) || contains(member.getPhone(), lowerQuery)
                            || contains(member.getEmail(), lowerQuery)) {
                        filteredMembers.add(member);
                    }
                }
                // An empty query still fills filteredMembers, but shownMembers then uses members,
                // so that rebuilt list is not shown.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * With no query the whole list shows, so changes to it show at once.
     */
    private List<GroupMember> shownMembers() {
        return query.isEmpty() ? members : filteredMembers;
    }

    private void toggle(int position, GroupMember member) {
        // Decides from the member's current flag, so the listener must set isSelected for the next
        // toggle to go the other way.
        if (member.isSelected()) {
            listener.memberDeselected(position, member);
        } else {
            listener.memberSelected(position, member);
        }
    }

    private static boolean contains(String value, String lowerQuery) {
        // A missing field never matches, not even an empty query.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemGroupMemberBinding binding;

        ViewHolder(ItemGroupMemberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
