/*
 * Binds each catalogue row from its model. The action text comes from isPublished, the published
 * date shows only for a published catalogue that has one, and isApiCallInProgress swaps the button
 * for a spinner. A click only reports the row's position and catalogue to the listener; the
 * adapter changes no state itself.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.databinding.ItemCataloguePublishedBinding;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;

import java.util.ArrayList;

/**
 * Shows the company's catalogues with whether each is published to the resellers, and a button
 * (in the group's colour) that publishes or unpublishes it, replaced by a spinner while that runs.
 */
public class CataloguePublishedAdapter extends RecyclerView.Adapter<CataloguePublishedAdapter.ViewHolder> {

    public interface OnCataloguePublishListener {
        void publishCatalogue(int position, CataloguePublishedModel cataloguePublishedModel);

        void unpublishCatalogue(int position, CataloguePublishedModel cataloguePublishedModel);
    }

    private final Context context;
    private final ArrayList<CataloguePublishedModel> catalogues;
    private final OnCataloguePublishListener listener;
    private final String groupColor;

    public CataloguePublishedAdapter(Context context, ArrayList<CataloguePublishedModel> catalogues, OnCataloguePublishListener listener, String groupColor) {
        this.context = context;
        this.catalogues = catalogues;
        this.listener = listener;
        this.groupColor = groupColor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCataloguePublishedBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CataloguePublishedModel catalogue = catalogues.get(position);
        ItemCataloguePublishedBinding binding = holder.binding;
        binding.setData(catalogue);
        // The click reads the holder's current position rather than the bound one, so a row that
        // has moved since binding acts on the right catalogue, and a row being removed
        // (NO_POSITION) does nothing. Publish or unpublish is chosen from the catalogue's state at
        // click time.
        binding.setListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            CataloguePublishedModel clicked = catalogues.get(adapterPosition);
            if (clicked.isPublished()) {
                listener.unpublishCatalogue(adapterPosition, clicked);
            } else {
                listener.publishCatalogue(adapterPosition, clicked);
            }
        });
        binding.buttonPublishChanges.setText(catalogue.isPublished() ? R.string.unpublish : R.string.publish);
        // groupColor must be a colour string that Color.parseColor can parse, such as #RRGGBB;
        // otherwise binding throws.
        binding.buttonPublishChanges.setTextColor(Color.parseColor(groupColor));
        // publishedAt must be at least ten characters long, or the substring below throws.
        if (catalogue.isPublished() && !TextUtils.isEmpty(catalogue.getPublishedAt())) {
            binding.textPublishedAt.setVisibility(View.VISIBLE);
            // The date part of the ISO time, e.g. "2020-01-31".
            binding.textPublishedAt.setText(context.getString(R.string.published_on, catalogue.getPublishedAt().substring(0, 10)));
        } else {
            binding.textPublishedAt.setVisibility(View.GONE);
        }
        boolean inProgress = catalogue.isApiCallInProgress();
        binding.progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the spinner takes its place
        // without shifting the row's layout.
        binding.buttonPublishChanges.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
        // Applies the bindings now, so a recycled row never shows the previous catalogue's data
        // for a frame.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return catalogues.size();
    }

    @Override
    public long getItemId(int position) {
        // Requires a catalogue id that is not null.
        return catalogues.get(position).getId().hashCode();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCataloguePublishedBinding binding;

        ViewHolder(ItemCataloguePublishedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
