/*
 * Shows a list of catalogues that can each be published or unpublished, using an activity-scoped
 * GroupMembersViewModel to load data and to run publish calls. fetchCatalogues puts up a loading
 * panel and asks the view model for the list; its callback may deliver a cached list and later a
 * server list, and each one goes through updateRecyclerView. updateRecyclerView refills the one
 * list instance that the adapter also holds. The adapter calls publishCatalogue and
 * unpublishCatalogue back on this fragment. Each of those marks the row busy, then either applies
 * the new state or reverts it when the call finishes. onAttach and onCreate must run before
 * onViewCreated, because it uses the stored context and the view model.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.Analytics;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.CataloguePublishedListFragmentBinding;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;
import co.lanritra.app.modules.groupmanagement.groupmembers.adapter.CataloguePublishedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CataloguePublishedListFragment extends BaseFragment implements CataloguePublishedAdapter.OnCataloguePublishListener {

    private CataloguePublishedListFragmentBinding binding;
    private CataloguePublishedAdapter cataloguePublishedAdapter;
    /**
     * The adapter holds this same instance, so the contents are replaced in place with clear and
     * addAll and the field is never reassigned.
     */
    private List<CataloguePublishedModel> cataloguePublishedModels;

    public static CataloguePublishedListFragment newInstance() {
        return new CataloguePublishedListFragment();
    }

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for
     * GroupMembersViewModel gets this instance; the catalogue count is written to it.
     */
    private GroupMembersViewModel model;

    /**
     * Set in onAttach and used in onViewCreated for the layout manager and the adapter.
     */
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.model = ViewModelProviders.of(getActivity()).get(GroupMembersViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.catalogue_published_list_fragment, container, false);

        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retry reloads with the loading panel shown.
        this.binding.buttonRetry.setOnClickListener(v -> fetchCatalogues(true));

        this.binding.recyclerCatalogues.setHasFixedSize(true);
        ((SimpleItemAnimator) this.binding.recyclerCatalogues.getItemAnimator()).setSupportsChangeAnimations(false);
        this.binding.recyclerCatalogues.getItemAnimator().setChangeDuration(0);

        this.binding.recyclerCatalogues.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.cataloguePublishedModels = new ArrayList<>();

        // The cast holds because the list was created as an ArrayList on the line above. The group
        // colour is read once here from the view model.
        this.cataloguePublishedAdapter = new CataloguePublishedAdapter(this.context, (ArrayList<CataloguePublishedModel>) this.cataloguePublishedModels, this, this.model.getGroupColor());
        // Must come before setAdapter, since RecyclerView refuses to change stable-id mode while
        // observers are registered.
        this.cataloguePublishedAdapter.setHasStableIds(true);
        this.binding.recyclerCatalogues.setAdapter(this.cataloguePublishedAdapter);

        fetchCatalogues(true);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void publishCatalogue(int position, CataloguePublishedModel cataloguePublishedModel) {
        // The row is flagged busy and redrawn before the request starts. The position captured at
        // tap time is reused in both callbacks below.
        cataloguePublishedModel.setApiCallInProgress(true);
        this.cataloguePublishedAdapter.notifyItemChanged(position);

        // On success an analytics event carrying the catalogue id is sent. The row is then marked
        // published, stamped with the current date from Utility, and redrawn.
        this.model.publishCatalogue(cataloguePublishedModel).then(response -> {

            Analytics.getInstance().sendEvent(CataloguePublishedListFragment.class.getSimpleName(), "catalogue_published_to_resellers", new HashMap<String, Object>() {{
                put("catalogueId", cataloguePublishedModel.getId());
            }});

            cataloguePublishedModel.setApiCallInProgress(false);
            cataloguePublishedModel.setPublished(true);
            cataloguePublishedModel.setPublishedAt(Utility.getCurrentIOSDate());
            this.cataloguePublishedAdapter.notifyItemChanged(position);
        }).fail(exception -> {
            // On failure the row is forced back to unpublished, the exception message is shown as
            // a toast, and the row is redrawn.
            cataloguePublishedModel.setApiCallInProgress(false);
            cataloguePublishedModel.setPublished(false);
            Utility.showToast(exception.getMessage());
            this.cataloguePublishedAdapter.notifyItemChanged(position);
        });
    }

    @Override
    public void unpublishCatalogue(int position, CataloguePublishedModel cataloguePublishedModel) {
        cataloguePublishedModel.setApiCallInProgress(true);
        this.cataloguePublishedAdapter.notifyItemChanged(position);

        // Mirror of publishCatalogue: success clears publishedAt, failure restores published to
        // true.
        this.model.unpublishCatalogue(cataloguePublishedModel).then(response -> {

            cataloguePublishedModel.setApiCallInProgress(false);
            cataloguePublishedModel.setPublished(false);
            cataloguePublishedModel.setPublishedAt(null);
            this.cataloguePublishedAdapter.notifyItemChanged(position);
        }).fail(exception -> {
            cataloguePublishedModel.setApiCallInProgress(false);
            cataloguePublishedModel.setPublished(true);
            Utility.showToast(exception.getMessage());
            this.cataloguePublishedAdapter.notifyItemChanged(position);
        });
    }

    /**
     * With showLoading true the overlay panel shows progress and loading text and hides the list
     * and the retry button. With false the overlay is hidden and the list shown. Both callers here
     * pass true.
     */
    private void fetchCatalogues(boolean showLoading) {
        if (showLoading) {
            this.binding.linearNoNetwork.setVisibility(View.VISIBLE);
            this.binding.progress.setVisibility(View.VISIBLE);
            this.binding.textMessage.setText(R.string.loading_catalogues);
            this.binding.buttonRetry.setVisibility(View.GONE);
            this.binding.recyclerCatalogues.setVisibility(View.GONE);
        } else {
            this.binding.linearNoNetwork.setVisibility(View.GONE);
            this.binding.recyclerCatalogues.setVisibility(View.VISIBLE);
        }

        // Each callback checks that the activity still exists and is not finishing before touching
        // the binding. This covers replies that arrive after the screen has been left.
        this.model.getCatalogues(new ApiCallback<List<CataloguePublishedModel>, Exception>() {
            @Override
            public void cacheResponse(List<CataloguePublishedModel> data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateRecyclerView(data);
                }
            }

            @Override
            public void serverResponse(List<CataloguePublishedModel> data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateRecyclerView(data);
                }
            }

            // A failed load shows the overlay with the error message and a retry button, and hides
            // the list.
            @Override
            public void error(Exception error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    binding.linearNoNetwork.setVisibility(View.VISIBLE);
                    binding.progress.setVisibility(View.GONE);
                    binding.textMessage.setText(error.getMessage());
                    binding.buttonRetry.setVisibility(View.VISIBLE);
                    binding.recyclerCatalogues.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateRecyclerView(List<CataloguePublishedModel> data) {
        // The count is pushed before branching, so an empty result also reports 0 to the view
        // model.
        this.model.setCataloguePublishedModelCount(data.size());
        // The empty branch leaves the held list and the adapter untouched and only hides the
        // recycler behind the "no catalogues" message.
        if (data.size() == 0) {
            this.binding.linearNoNetwork.setVisibility(View.VISIBLE);
            this.binding.textMessage.setText(R.string.no_catalogues_published);
            this.binding.progress.setVisibility(View.GONE);
            this.binding.buttonRetry.setVisibility(View.GONE);
            this.binding.recyclerCatalogues.setVisibility(View.GONE);
        } else {
            this.binding.linearNoNetwork.setVisibility(View.GONE);
            this.binding.recyclerCatalogues.setVisibility(View.VISIBLE);
            this.cataloguePublishedModels.clear();
            this.cataloguePublishedModels.addAll(data);
            this.cataloguePublishedAdapter.notifyDataSetChanged();
        }
    }
}
