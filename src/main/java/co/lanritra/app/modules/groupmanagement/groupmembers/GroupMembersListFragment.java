/*
 * Shows a group's members in a RecyclerView and lets the user search, multi-select and remove
 * them, or share an invite link. It keeps state in a view model scoped to the host activity: the
 * selected-member map, the list mode, the search query, the delete confirmation and the toolbar
 * count. The fragment observes that state and also writes to it. Loading goes through
 * fetchGroupMembers, which may deliver both a cached and a server list. Both paths refill the one
 * list the adapter was built with, restore selections by member id, reset the mode to NORMAL and
 * refresh the empty or loading message.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.ShareHelper;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.FragmentGroupMembersListBinding;
import co.lanritra.app.models.groupmanagement.GroupMember;
import co.lanritra.app.modules.groupmanagement.groupmembers.adapter.GroupMembersListAdapter;
import co.lanritra.app.widget.DividerItemDecorator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupMembersListFragment extends BaseFragment implements GroupMembersListAdapter.OnGroupMemberClickListener, View.OnClickListener {

    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment's view and
     * shares selection and mode state with anything else using the same activity.
     */
    private GroupMembersViewModel model;
    private FragmentGroupMembersListBinding binding;
    /**
     * The same list instance is handed to the adapter and to the view model, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<GroupMember> groupMemberList;
    private GroupMembersListAdapter groupMembersListAdapter;
    /**
     * Set in onAttach and cleared in onDetach. onViewCreated relies on it being non-null for the
     * drawable, layout manager and adapter.
     */
    private Context context;

    public static GroupMembersListFragment newInstance() {
        Bundle args = new Bundle();
        GroupMembersListFragment fragment = new GroupMembersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() rather than this scopes the view model to the activity.
        model = ViewModelProviders.of(getActivity()).get(GroupMembersViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_members_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Start in the loading state; fetchGroupMembers swaps the list in once data arrives.
        binding.linearFetchingMembers.setVisibility(View.VISIBLE);
        binding.textMessage.setText(R.string.loading_members);
        binding.recyclerMemberList.setVisibility(View.GONE);

        binding.recyclerMemberList.setHasFixedSize(true);
        ((SimpleItemAnimator) binding.recyclerMemberList.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.recyclerMemberList.getItemAnimator().setChangeDuration(0);
        DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.recycler_members_divider));
        binding.recyclerMemberList.addItemDecoration(dividerItemDecorator);
        binding.recyclerMemberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        groupMemberList = new ArrayList<>();
        groupMembersListAdapter = new GroupMembersListAdapter(context, groupMemberList, this);
        // Must run before setAdapter, because RecyclerView.Adapter refuses to change stable-id
        // mode once observers are registered.
        groupMembersListAdapter.setHasStableIds(true);
        binding.recyclerMemberList.setAdapter(groupMembersListAdapter);
        fetchGroupMembers(true);

        // A true value means the user asked to delete the whole selection, which then goes through
        // a confirmation dialog. False or null abandons selection and puts both the adapter and
        // the shared mode back to NORMAL.
        model.deleteAllSelectedMembers().observe(getViewLifecycleOwner(), confirmed -> {
            if (confirmed != null && confirmed) {
                removeSelectedMembers();
            } else {
                model.clearMembersSelection();
                groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.NORMAL);
                model.setMembersListMode(GroupMembersListAdapter.Mode.NORMAL);
                groupMembersListAdapter.notifyDataSetChanged();
            }
        });

        model.isGroupMemberListUpdated().observe(getViewLifecycleOwner(), groupMembers -> {
            // Nothing is done for a null or empty update, so the toolbar count is not reset to
            // zero here.
            if (groupMembers == null || groupMembers.size() == 0) return;
            for (int i = 0; i < groupMembers.size(); i++) {
                // Colour depends on position, e.g. the member at index 2 gets getColor(2), so
                // colours shift when the list changes order.
                groupMembers.get(i).setIconColor(groupMembers.get(i).getColor(i));
            }

            model.deleteAllSelectedMembers(false);
            groupMembersListAdapter.notifyDataSetChanged();
            model.setToolbarSubtitleCount(groupMembers.size());
        });

        setUpSearchQuery();

        binding.linearInviteReseller.setOnClickListener(this);

        setUpSelectionListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fetch forces the mode back to NORMAL, so refreshing is skipped while the user is
        // selecting or searching. A null mode, before any has been set, also skips it. This is a
        // silent refresh that keeps the current list on screen.
        if (model.getMembersListMode().getValue() == GroupMembersListAdapter.Mode.NORMAL) {
            fetchGroupMembers(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }


    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_invite_reseller:
                // The channel link is substituted into the format string of the invite text.
                ShareHelper.shareText(getContext(), getString(R.string.share_invite_link),
                        getString(R.string.join_our_reseller_network_title),
                        String.format(getString(R.string.join_our_reseller_network), model.getChannelLink()));
                break;
        }
    }

    @Override
    public void memberSelected(int position, GroupMember groupMember) {
        model.memberSelected(position, groupMember);
        if (model.getSelectedGroupMembers().size() == 1) {
            groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.SELECTION);
        } else {
            groupMembersListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void memberDeselected(int position, GroupMember groupMember) {
        model.memberDeselected(position, groupMember);
        if (model.getSelectedGroupMembers().size() == 0) {
            groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.NORMAL);
        } else {
            groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.SELECTION);
            groupMembersListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void removeMember(int position, GroupMember groupMember) {
        // The row is marked as deleting before the request, so it can show pending state. The fail
        // branch clears the flag again.
        groupMember.setIsDeleting(true);
        groupMembersListAdapter.notifyItemChanged(position);
        model.removeMember(groupMember)
                .then(aVoid -> {
                    try {
                        // Removed from both the adapter and the backing list, and exceptions are
                        // only printed. The toolbar count is updated from the list either way.
                        groupMembersListAdapter.remove(groupMember);
                        groupMemberList.remove(groupMember);
                        groupMembersListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    model.setToolbarSubtitleCount(groupMemberList.size());
                })
                .fail(e -> {
                    groupMember.setIsDeleting(false);
                    Utility.showToast(e.getMessage());
                    groupMembersListAdapter.notifyItemChanged(position);
                });
        // Shown whatever the outcome, since it follows the request call rather than its callbacks.
        Utility.showToast(getString(R.string.deleting));
    }

    public void refresh() {
        fetchGroupMembers(true);
    }

    public void setUpSelectionListener() {
        // SELECTION hides the invite row and NORMAL shows it. Other modes such as SEARCH leave its
        // visibility unchanged.
        model.getMembersListMode().observe(getViewLifecycleOwner(), listMode -> {
            if (listMode == null) return;

            if (listMode == GroupMembersListAdapter.Mode.SELECTION) {
                toggleLinearInviteResellerVisibility(false);
            } else if (listMode == GroupMembersListAdapter.Mode.NORMAL) {
                toggleLinearInviteResellerVisibility(true);
            }
        });
    }

    private void toggleLinearInviteResellerVisibility(boolean isVisible) {
        // With no channel link the invite row stays hidden in every mode, because sharing would
        // have nothing to send.
        if (TextUtils.isEmpty(model.getChannelLink())) {
            binding.linearInviteReseller.setVisibility(View.GONE);
        } else {
            binding.linearInviteReseller.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void removeSelectedMembers() {
        // Passed to the confirmation dialog, so the removal runs only after the user confirms.
        Runnable runnable = () -> {
            ProgressDisplayer progressDisplayer = showDialog("Removing members from the group", getString(R.string.just_a_moment));
            progressDisplayer.show();
            model.removeSelectedMembers()
                    .then(aVoid -> {
                        // Removal must walk the selected map before clearMembersSelection below.
                        // Clearing first would leave nothing to remove.
                        for (Map.Entry<String, GroupMember> selectedGroupMemberEntry : model.getSelectedGroupMembers().entrySet()) {
                            groupMemberList.remove(selectedGroupMemberEntry.getValue());
                            groupMembersListAdapter.remove(selectedGroupMemberEntry.getValue());
                        }

                        model.deleteAllSelectedMembers(false);
                        model.clearMembersSelection();
                        // An empty query resets the adapter's filter so the full remaining list is
                        // shown again.
                        model.searchMemberList("");
                        groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.NORMAL);
                        model.setMembersListMode(GroupMembersListAdapter.Mode.NORMAL);
                        groupMembersListAdapter.notifyDataSetChanged();
                        dismissProgressDialog(progressDisplayer);
                        model.setToolbarSubtitleCount(groupMemberList.size());
                    })
                    .fail(e -> {
                        Utility.showToast(e.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
        };

        int selectedMembersCount = model.getSelectedGroupMembers().size();
        // Picks the plural form, e.g. 1 gives "1 member" and 3 gives "3 members".
        String countString = selectedMembersCount == 1 ? "%d member" : "%d members";
        String membersCountString = String.format(Locale.getDefault(), countString, selectedMembersCount);
        Utility.confirmationDialog(getActivity(), "Remove members",
                String.format("Are you sure you want to remove %s from the group", membersCountString), runnable);
    }

    private ProgressDisplayer showDialog(String title, String message) {
        ProgressDisplayerFactory progressDisplayerFactory = getProgressDisplayerFactory();
        ProgressDisplayer progressDisplayer = progressDisplayerFactory.getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(title);
        progressDisplayer.setMessage(message);
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
        // Cancelable means the user can dismiss the spinner while the removal request keeps
        // running.
        progressDisplayer.setCancelable(true);
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
        return progressDisplayer;
    }

    private void dismissProgressDialog(ProgressDisplayer progressDisplayer) {
        // Dismissing after the activity has gone or is finishing is skipped, since the dialog's
        // window may no longer be attached.
        if (getActivity() == null || getActivity().isFinishing()) return;

        progressDisplayer.dismiss();
    }

    private void fetchGroupMembers(boolean showLoader) {
        // Without a view binding there is nowhere to show results, so no request is made.
        if (binding == null || binding.recyclerMemberList == null) return;

        if (showLoader) {
            binding.recyclerMemberList.setVisibility(View.GONE);
            binding.linearFetchingMembers.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.VISIBLE);
            binding.textMessage.setText(getString(R.string.loading));
        }

        model.getGroupMembers(new ApiCallback<List<GroupMember>, Exception>() {
            @Override
            public void cacheResponse(List<GroupMember> groupMembers) {
                for (int i = 0; i < groupMembers.size(); i++) {
                    groupMembers.get(i).setIconColor(groupMembers.get(i).getColor(i));
                }

                groupMemberList.clear();
                groupMemberList.addAll(groupMembers);

                // Selected members are kept in a map keyed by member id. Looking up each fresh
                // object's id re-marks the ones chosen before the reload.
                if (model.getSelectedGroupMembers().size() != 0) {
                    for (int i = 0; i < groupMemberList.size(); i++) {
                        if (model.getSelectedGroupMembers().get(groupMemberList.get(i).getId()) != null)
                            groupMemberList.get(i).setSelected(true);
                    }
                }

                // The cached list hides the loader unconditionally when a loader was requested.
                if (showLoader) {
                    binding.linearFetchingMembers.setVisibility(View.GONE);
                    binding.recyclerMemberList.setVisibility(View.VISIBLE);
                }

                // The list is published, loading is flagged and the mode is reset to NORMAL, which
                // also drops any SELECTION state the adapter showed.
                model.setGroupMemberList(groupMemberList);
                model.membersListLoaded(true);
                model.setMembersListMode(GroupMembersListAdapter.Mode.NORMAL);
                groupMembersListAdapter.notifyDataSetChanged();
                model.setToolbarSubtitleCount(groupMemberList.size());
                updateContainerMessage(groupMembers.size());
            }

            @Override
            public void serverResponse(List<GroupMember> groupMembers) {
                for (int i = 0; i < groupMembers.size(); i++) {
                    groupMembers.get(i).setIconColor(groupMembers.get(i).getColor(i));
                }

                groupMemberList.clear();
                groupMemberList.addAll(groupMembers);

                if (model.getSelectedGroupMembers().size() != 0) {
                    for (int i = 0; i < groupMemberList.size(); i++) {
                        if (model.getSelectedGroupMembers().get(groupMemberList.get(i).getId()) != null)
                            groupMemberList.get(i).setSelected(true);
                    }
                }

                // The server list hides the loader only if it is still visible, so it does not
                // redo what the cached list already did.
                if (showLoader && binding.linearFetchingMembers.getVisibility() == View.VISIBLE) {
                    binding.linearFetchingMembers.setVisibility(View.GONE);
                    binding.recyclerMemberList.setVisibility(View.VISIBLE);
                }

                model.setGroupMemberList(groupMemberList);
                model.membersListLoaded(true);
                model.setMembersListMode(GroupMembersListAdapter.Mode.NORMAL);
                groupMembersListAdapter.notifyDataSetChanged();
                model.setToolbarSubtitleCount(groupMemberList.size());
                updateContainerMessage(groupMembers.size());
            }

            @Override
            public void error(Exception e) {
                // An error replaces the loading text only while the loader is still up. If a
                // cached list is already shown it stays and the error is not displayed.
                if (showLoader && binding.linearFetchingMembers.getVisibility() == View.VISIBLE) {
                    binding.linearFetchingMembers.setVisibility(View.VISIBLE);
                    binding.recyclerMemberList.setVisibility(View.GONE);
                    binding.progress.setVisibility(View.GONE);
                    binding.textMessage.setText(e.getLocalizedMessage());
                }
            }
        });
    }

    private void updateContainerMessage(int membersCount) {
        // With zero members the loading container is reused as the empty state. Its spinner is
        // hidden and the text depends on whether the group type is "RESELLER".
        if (membersCount == 0) {
            binding.linearFetchingMembers.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.GONE);
            binding.textMessage.setVisibility(View.VISIBLE);
            binding.textMessage.setText(model.getGroupType().equals("RESELLER") ? "No resellers in your network" : "No members");
        } else {
            // A non-empty list hides the spinner and text but leaves the container's own
            // visibility as the caller set it.
            binding.progress.setVisibility(View.GONE);
            binding.textMessage.setVisibility(View.GONE);
        }
    }

    private void setUpSearchQuery() {
        model.getSearchQuery().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Every change to the query, including back to empty, switches the adapter into
                // SEARCH mode. A null query filters as if it were empty, showing all members.
                groupMembersListAdapter.setMode(GroupMembersListAdapter.Mode.SEARCH);
                if (s == null) {
                    groupMembersListAdapter.getFilter().filter("");
                } else {
                    groupMembersListAdapter.getFilter().filter(s);
                }
            }
        });
    }
}
