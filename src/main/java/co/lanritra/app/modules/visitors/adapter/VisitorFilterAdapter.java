/*
 * Keeps the full visitor list and a filtered copy, which is what the RecyclerView shows. An
 * android.widget.Filter rebuilds the copy whenever the list or the tag changes. Filtering reads a
 * snapshot of visitorModels off the main thread. publishResults then swaps in the result,
 * remembers the tag, redraws every row and hands the result to OnFilteredResultListener. A row
 * fills its texts only once its visitor reports data as available, so rows must be rebound as data
 * comes in, for example through refreshAll.
 */
package co.lanritra.app.modules.visitors.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Catalogue;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ItemVisitorBinding;
import co.lanritra.app.models.visitors.VisitorModel;
import co.lanritra.app.modules.visitors.listener.AttachFirebaseListener;
import co.lanritra.app.modules.visitors.listener.OnFilteredResultListener;
import co.lanritra.app.modules.visitors.listener.OnVisitorFilterClickListener;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitors of one catalogue, newest first, filtered by the selected tag (hot, warm, cold, with
 * phone, unknown; "" shows everyone). A row asks the fragment to follow its visitor's live data the
 * first time it is shown, and shows a loader until that data has arrived.
 */
public class VisitorFilterAdapter extends RecyclerView.Adapter<VisitorFilterAdapter.VisitorViewHolder> implements Filterable {

    private final Context context;
    /**
     * The unfiltered source list. setVisitorModels replaces it, and only the filter reads it.
     */
    private ArrayList<VisitorModel> visitorModels;
    /**
     * What the rows show. It starts as a copy of the whole list, and publishResults replaces it
     * rather than changing it in place.
     */
    private List<VisitorModel> filteredVisitorModels;
    private Catalogue catalogue;
    private final OnVisitorFilterClickListener onVisitorFilterClickListener;
    private final OnFilteredResultListener onFilteredResultListener;
    private final AttachFirebaseListener attachFirebaseListener;
    private final View.OnClickListener upgradeClickListener;
    /**
     * The tag whose filtering last finished; refreshAll filters with it again.
     */
    private CharSequence currentFilter = "";
    /**
     * Created once by getFilter and reused. Because of that, a newer filter request drops an older
     * one that has not run yet.
     */
    private Filter filter;

    /**
     * upgradeClickListener is told when a row's upgrade offer is tapped (its view id is
     * text_upgrade). The catalogue id is the one of the visitors handed in.
     */
    public VisitorFilterAdapter(Context context, ArrayList<VisitorModel> visitorModels, Catalogue catalogue,
                                OnVisitorFilterClickListener onVisitorFilterClickListener,
                                OnFilteredResultListener onFilteredResultListener,
                                AttachFirebaseListener attachFirebaseListener,
                                View.OnClickListener upgradeClickListener,
                                String catalogueId) {
        this.context = context;
        this.visitorModels = visitorModels;
        // A copy, so the shown list does not follow changes to the caller's list until the first
        // filtering replaces it.
        this.filteredVisitorModels = new ArrayList<>(visitorModels);
        this.catalogue = catalogue;
        this.onVisitorFilterClickListener = onVisitorFilterClickListener;
        this.onFilteredResultListener = onFilteredResultListener;
        this.attachFirebaseListener = attachFirebaseListener;
        this.upgradeClickListener = upgradeClickListener;
    }

    public void setVisitorModels(ArrayList<VisitorModel> visitorModels) {
        this.visitorModels = visitorModels;
        // The rows keep showing the old filtered list until the filter publishes, which happens
        // asynchronously after this method returns.
        refreshAll();
    }

    public void setCatalogue(Catalogue catalogue) {
        // Does not rebind rows. Visitors whose rows were bound while the catalogue was null start
        // listening only on their next bind, for example after refreshAll.
        this.catalogue = catalogue;
    }

    /**
     * Filters the current list again with the current tag and redraws every row.
     */
    public void refreshAll() {
        getFilter().filter(currentFilter);
    }

    @NonNull
    @Override
    public VisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context so the row takes the RecyclerView's theme.
        return new VisitorViewHolder(ItemVisitorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorViewHolder holder, int position) {
        VisitorModel visitorModel = filteredVisitorModels.get(position);
        // Records the row's current position on the model at every bind; the position is in the
        // filtered list, not the full one.
        visitorModel.setPosition(position);
        // The visitor's data is followed once the catalogue is known (setCatalogue brings it when
        // it was not loaded yet).
        if (!visitorModel.isStartListeningToFirebase() && catalogue != null) {
            // The flag is set before the call and stays on the shared model, so no later bind
            // starts listening for this visitor again, whether of another row or after a refilter.
            visitorModel.setStartListeningToFirebase(true);
            attachFirebaseListener.startListening(visitorModel, catalogue);
        }
        holder.bind(visitorModel);
    }

    @Override
    public int getItemCount() {
        return filteredVisitorModels.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null or blank constraint becomes "" and matches every visitor; surrounding
                    // spaces are trimmed off.
                    String tag = constraint == null ? "" : constraint.toString().trim();
                    List<VisitorModel> result = new ArrayList<>();
                    // Iterates over a copy because performFiltering runs on a worker thread while
                    // the list may be changed on the main thread.
                    for (VisitorModel visitorModel : new ArrayList<>(visitorModels)) {
                        if (matches(visitorModel, tag)) {
                            result.add(visitorModel);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    filterResults.count = result.size();
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread. The tag is remembered only when its result is
                    // shown, so refreshAll reuses the last tag whose filtering finished.
                    currentFilter = constraint == null ? "" : constraint;
                    filteredVisitorModels = (List<VisitorModel>) results.values;
                    // Redraws every row, and binding rows that are new to the screen may start
                    // listening for their visitors.
                    notifyDataSetChanged();
                    // The listener gets the same list object the adapter now shows.
                    onFilteredResultListener.onChange(filteredVisitorModels);
                }
            };
        }
        return filter;
    }

    /**
     * The tag is compared with the localized chip names, ignoring case, while the status is
     * compared with the fixed words "hot", "warm" and "cold". Example: a tag equal to the
     * R.string.warm text keeps only visitors whose meta status is "warm" in any case, and a tag
     * that matches no chip name keeps nobody. A visitor has a phone when either its own number or
     * the meta phone is non-empty; the unknown tag keeps exactly the visitors that the with-phone
     * tag drops.
     */
    private boolean matches(VisitorModel visitorModel, String tag) {
        if (tag.isEmpty()) {
            return true;
        }
        String status = visitorModel.getCatalogueVisitorsMeta() != null ? visitorModel.getCatalogueVisitorsMeta().getStatus() : null;
        boolean hasPhone = !TextUtils.isEmpty(visitorModel.getPhoneNumber())
                || (visitorModel.getCatalogueVisitorsMeta() != null && !TextUtils.isEmpty(visitorModel.getCatalogueVisitorsMeta().getPhone()));
        if (tag.equalsIgnoreCase(context.getString(R.string.hot))) {
            return "hot".equalsIgnoreCase(status);
        } else if (tag.equalsIgnoreCase(context.getString(R.string.warm))) {
            return "warm".equalsIgnoreCase(status);
        } else if (tag.equalsIgnoreCase(context.getString(R.string.cold))) {
            return "cold".equalsIgnoreCase(status);
        } else if (tag.equalsIgnoreCase(context.getString(R.string.with_phone))) {
            return hasPhone;
        } else if (tag.equalsIgnoreCase(context.getString(R.string.unknown))) {
            return !hasPhone;
        }
        return false;
    }

    /**
     * Maps the server status to its localized label. It returns null for a missing or any other
     * status, and null hides both the label and the upgrade offer.
     */
    private String statusName(String status) {
        if ("hot".equalsIgnoreCase(status)) {
            return context.getString(R.string.hot);
        } else if ("warm".equalsIgnoreCase(status)) {
            return context.getString(R.string.warm);
        } else if ("cold".equalsIgnoreCase(status)) {
            return context.getString(R.string.cold);
        }
        return null;
    }

    class VisitorViewHolder extends RecyclerView.ViewHolder {
        private final ItemVisitorBinding binding;

        VisitorViewHolder(ItemVisitorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(VisitorModel visitorModel) {
            // Until the data is available the row shows only its loader, with empty texts and no
            // badges or block button. The status and upgrade views below do not depend on this
            // flag.
            boolean available = visitorModel.isDataAvailable();
            binding.progressVisitor.setVisibility(available ? View.GONE : View.VISIBLE);
            binding.textVisitorName.setText(available ? visitorModel.getVisitorName() : "");
            binding.textVisitorInterest.setText(available ? visitorModel.getVisitorInterest() : "");
            binding.textTotalVisits.setText(available ? visitorModel.getTotalVisits() : "");
            binding.textTimeAgo.setText(available ? visitorModel.getTimeAgo() : "");
            binding.textViewTime.setText(available ? visitorModel.getTotalViewTime() : "");

            String maybe = visitorModel.getVisitorMaybe();
            // The guess is shown only when it adds something: it must be non-empty and differ from
            // the name already shown.
            if (available && !TextUtils.isEmpty(maybe) && !maybe.equals(visitorModel.getVisitorName())) {
                binding.textVisitorMaybe.setVisibility(View.VISIBLE);
                binding.textVisitorMaybe.setText(maybe);
            } else {
                binding.textVisitorMaybe.setVisibility(View.GONE);
            }

            // Boolean.TRUE.equals treats a null flag as false.
            binding.textLive.setVisibility(available && Boolean.TRUE.equals(visitorModel.getLive()) ? View.VISIBLE : View.GONE);
            binding.textNewVisitor.setVisibility(available && Boolean.TRUE.equals(visitorModel.getIsNewVisitor()) ? View.VISIBLE : View.GONE);

            // The server's rating of the visitor is a smart-filter feature: other plans are offered
            // the upgrade instead.
            String status = statusName(visitorModel.getCatalogueVisitorsMeta() != null ? visitorModel.getCatalogueVisitorsMeta().getStatus() : null);
            if (status == null) {
                binding.textVisitorStatus.setVisibility(View.GONE);
                binding.textUpgrade.setVisibility(View.GONE);
            } else if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SMART_VISITOR_FILTERS)) {
                binding.textVisitorStatus.setVisibility(View.VISIBLE);
                binding.textVisitorStatus.setText(status);
                binding.textUpgrade.setVisibility(View.GONE);
            } else {
                binding.textVisitorStatus.setVisibility(View.GONE);
                binding.textUpgrade.setVisibility(View.VISIBLE);
                binding.textUpgrade.setOnClickListener(upgradeClickListener);
            }

            // The block button is offered only when the data has loaded and the visitor has a
            // phone number.
            if (available && visitorModel.isPhoneNumberExists()) {
                binding.textBlock.setVisibility(View.VISIBLE);
                binding.textBlock.setText(visitorModel.isBlocked() ? R.string.unblock : R.string.block);
                binding.textBlock.setOnClickListener(v -> {
                    // The model is flipped before the listener is told. The label is not redrawn
                    // here, so it changes on this row's next bind.
                    boolean shouldBlock = !visitorModel.isBlocked();
                    visitorModel.setIsBlocked(shouldBlock);
                    onVisitorFilterClickListener.onBlockToggle(getAdapterPosition(), shouldBlock, visitorModel);
                });
            } else {
                binding.textBlock.setVisibility(View.GONE);
            }

            // The model is read again at tap time, so a visitor whose data arrived after this bind
            // can still be opened.
            binding.getRoot().setOnClickListener(v -> {
                // The visitor's screen needs one of its opens, known once its data has arrived.
                if (visitorModel.isDataAvailable() && !visitorModel.getShowcaseOpenIds().isEmpty()) {
                    onVisitorFilterClickListener.onClick(getAdapterPosition(), visitorModel);
                }
            });
            // Runs the layout's pending data-binding work now instead of on the next frame.
            binding.executePendingBindings();
        }
    }
}
