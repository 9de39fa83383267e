/*
 * Lists pending reseller join requests and lets each be accepted or rejected, using an
 * activity-scoped GroupMembersViewModel for loading, actions and a shared request count.
 * fetchPendingRequest shows a loading panel and hands cached and server lists to
 * updateRecyclerView. That method refills the list the adapter shares and writes the count.
 * Accepting or rejecting removes the row at its current index and writes the remaining size. The
 * fragment also observes that count, and a value of 0 from any writer switches the screen to its
 * empty state. refresh() lets other code trigger a reload.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.Analytics;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.FragmentChannelJoinRequestListBinding;
import co.lanritra.app.modules.groupmanagement.groupmembers.adapter.ChannelJoinRequestAdapter;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;
import co.lanritra.app.widget.DividerItemDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter reports accept and reject taps through the listener methods implemented here.
 */
public class ChannelJoinRequestListFragment extends BaseFragment implements ChannelJoinRequestAdapter.OnChannelRequestStatusChangeListener {

    /**
     * Shared with the adapter, so it is only mutated in place: clear, addAll and remove.
     */
    private List<ChannelJoinRequestModel> channelJoinRequestModels;
    private ChannelJoinRequestAdapter channelJoinRequestAdapter;

    private GroupMembersViewModel model;

    private FragmentChannelJoinRequestListBinding binding;

    private Context context;

    public static ChannelJoinRequestListFragment newInstance() {
        Bundle args = new Bundle();

        ChannelJoinRequestListFragment fragment = new ChannelJoinRequestListFragment();
        // An empty argument bundle; nothing is read from it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity scope lets this fragment and others in the same activity read and write the
        // same join request count.
        this.model = ViewModelProviders.of(getActivity()).get(GroupMembersViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_channel_join_request_list, container, false);

        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding.buttonRetry.setOnClickListener(v -> fetchPendingRequest(true));

        this.binding.recyclerRequests.setHasFixedSize(true);
        ((SimpleItemAnimator) this.binding.recyclerRequests.getItemAnimator()).setSupportsChangeAnimations(false);
        this.binding.recyclerRequests.getItemAnimator().setChangeDuration(0);

        DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(this.context, R.drawable.recycler_join_request_divider));

        this.binding.recyclerRequests.addItemDecoration(dividerItemDecorator);

        this.binding.recyclerRequests.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.channelJoinRequestModels = new ArrayList<>();
        // The cast holds because the list was just created as an ArrayList.
        this.channelJoinRequestAdapter = new ChannelJoinRequestAdapter(this.context, (ArrayList<ChannelJoinRequestModel>) this.channelJoinRequestModels, this);

        this.binding.recyclerRequests.setAdapter(this.channelJoinRequestAdapter);

        fetchPendingRequest(true);

        // Null counts are ignored, and any count other than 0 changes nothing here. Example:
        // accepting the only row removes it, writes 0, and this observer calls updateRecyclerView
        // with an empty list. There hadRows is false because the list is already empty, so 0 is
        // not written again.
        this.model.getJoinRequestCount().observe(this, count -> {
            if (count == null) {
                return;
            }

            if (count == 0) {
                updateRecyclerView(new ArrayList<>());
            }
        });

    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void requestAccepted(int position, ChannelJoinRequestModel channelJoinRequestModel) {
        // The tap-time position is used only for this first redraw. The callbacks look the item up
        // again because rows can move while the request runs.
        channelJoinRequestModel.setApiCallInProgress(true);
        this.channelJoinRequestAdapter.notifyItemChanged(position);

        this.model.requestAccepted(channelJoinRequestModel).then(response -> {

            // The event is sent with an empty parameter map.
            Analytics.getInstance().sendEvent(ChannelJoinRequestListFragment.class.getSimpleName(), "reseller_accepted", new HashMap<String, Object>() {{
            }});

            channelJoinRequestModel.setApiCallInProgress(false);
            int index = this.channelJoinRequestModels.indexOf(channelJoinRequestModel);
            // Uses the current index of the item, since earlier rows may have been removed in the
            // meantime.
            if (index >= 0) {
                this.channelJoinRequestModels.remove(index);
                this.channelJoinRequestAdapter.notifyItemRemoved(index);
            }
            // Written after the removal, so the count matches the rows left; reaching 0 triggers
            // the observer set up in onViewCreated.
            this.model.setJoinRequestCount(this.channelJoinRequestModels.size());
        }).fail(exception -> {
            channelJoinRequestModel.setApiCallInProgress(false);
            Utility.showToast(exception.getMessage());
            // indexOf returns -1 when no element of the list matches the item any more, and then
            // nothing is redrawn.
            int index = this.channelJoinRequestModels.indexOf(channelJoinRequestModel);
            if (index >= 0) {
                this.channelJoinRequestAdapter.notifyItemChanged(index);
            }
        });
    }

    @Override
    public void requestRejected(int position, ChannelJoinRequestModel channelJoinRequestModel) {
        channelJoinRequestModel.setApiCallInProgress(true);
        this.channelJoinRequestAdapter.notifyItemChanged(position);

        // Same flow as requestAccepted, with a different call and analytics event.
        this.model.requestRejected(channelJoinRequestModel).then(response -> {

            Analytics.getInstance().sendEvent(ChannelJoinRequestListFragment.class.getSimpleName(), "reseller_rejected", new HashMap<String, Object>() {{
            }});

            channelJoinRequestModel.setApiCallInProgress(false);
            int index = this.channelJoinRequestModels.indexOf(channelJoinRequestModel);
            if (index >= 0) {
                this.channelJoinRequestModels.remove(index);
                this.channelJoinRequestAdapter.notifyItemRemoved(index);
            }
            this.model.setJoinRequestCount(this.channelJoinRequestModels.size());
        }).fail(exception -> {
            channelJoinRequestModel.setApiCallInProgress(false);
            Utility.showToast(exception.getMessage());
            int index = this.channelJoinRequestModels.indexOf(channelJoinRequestModel);
            if (index >= 0) {
                this.channelJoinRequestAdapter.notifyItemChanged(index);
            }
        });
    }

    private void fetchPendingRequest(boolean showLoading) {

        // binding is null until onCreateView runs, so a refresh() that arrives before the view
        // exists does nothing.
        if (this.binding != null && this.binding.recyclerRequests != null) {
            if (showLoading) {
                this.binding.linearNoNetwork.setVisibility(View.VISIBLE);
                this.binding.progress.setVisibility(View.VISIBLE);
                this.binding.textMessage.setText(R.string.loading_catalogues);
                this.binding.buttonRetry.setVisibility(View.GONE);
                this.binding.recyclerRequests.setVisibility(View.GONE);
            } else {
                this.binding.linearNoNetwork.setVisibility(View.GONE);
                this.binding.recyclerRequests.setVisibility(View.VISIBLE);
            }


            // The cache and server replies can both arrive, and each one replaces the list. Every
            // callback first checks that the activity is still present and not finishing.
            this.model.getPendingJoinRequests(new ApiCallback<List<ChannelJoinRequestModel>, Exception>() {
                @Override
                public void cacheResponse(List<ChannelJoinRequestModel> data) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        updateRecyclerView(data);
                    }
                }

                @Override
                public void serverResponse(List<ChannelJoinRequestModel> data) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        updateRecyclerView(data);
                    }
                }

                // A failed load shows the error text and the retry button over a hidden list.
                @Override
                public void error(Exception error) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        binding.linearNoNetwork.setVisibility(View.VISIBLE);
                        binding.progress.setVisibility(View.GONE);
                        binding.textMessage.setText(error.getMessage());
                        binding.buttonRetry.setVisibility(View.VISIBLE);
                        binding.recyclerRequests.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void updateRecyclerView(List<ChannelJoinRequestModel> data) {
        // An empty result shows "no pending requests" and clears the list; the count is reset to 0
        // when rows were dropped.
        if (data.size() == 0) {
            // hadRows is read before clearing. It stops 0 from being written again when the list
            // was already empty, because writing 0 fires the count observer, which calls this
            // method again.
            boolean hadRows = !this.channelJoinRequestModels.isEmpty();
            this.channelJoinRequestModels.clear();
            this.channelJoinRequestAdapter.notifyDataSetChanged();
            if (hadRows) {
                this.model.setJoinRequestCount(0);
            }
            this.binding.linearNoNetwork.setVisibility(View.VISIBLE);
            this.binding.textMessage.setText(R.string.no_pending_requests);
            this.binding.progress.setVisibility(View.GONE);
            this.binding.buttonRetry.setVisibility(View.GONE);
            this.binding.recyclerRequests.setVisibility(View.GONE);
        } else {
            // The count is pushed with the new list size.
            this.model.setJoinRequestCount(data.size());
            this.binding.linearNoNetwork.setVisibility(View.GONE);
            this.binding.recyclerRequests.setVisibility(View.VISIBLE);
            this.channelJoinRequestModels.clear();
            this.channelJoinRequestModels.addAll(data);
            this.channelJoinRequestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public reload that always shows the loading panel.
     */
    public void refresh() {
        fetchPendingRequest( true);
    }
}
