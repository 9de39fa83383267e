/*
 * RecyclerView adapter over a list it keeps by reference, with two view types taken from the
 * enum's ordinals. A row whose model reports LOADER gets the load-more layout, and every other row
 * shows the catalogue title. One listener serves both kinds: a catalogue row calls it on tap,
 * while a loader row calls it as soon as it is bound. That call passes the loader model, which
 * carries the next page number.
 */
package co.lanritra.app.modules.cataloguedetails.cataloguelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.ItemCopyToCatalogueRowBinding;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchModel;

import java.util.List;

/**
 * The catalogues the selected products can be copied or moved to, page by page. The last row is
 * a loader while more pages exist; showing it asks the listener for the next page, and tapping a
 * catalogue hands that catalogue to the listener.
 */
public class PagingCatalogueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ViewType {
        CATALOGUE,
        LOADER
    }

    private final Context context;
    /**
     * The same list object the constructor received, so changes the owner makes to it appear once
     * the adapter is notified.
     */
    private final List<CatalogueSearchModel> catalogues;
    private final OnItemClickListener<CatalogueSearchModel> listener;
    private final String mode;

    public PagingCatalogueListAdapter(Context context, List<CatalogueSearchModel> catalogues, OnItemClickListener<CatalogueSearchModel> listener, String mode) {
        this.context = context;
        this.catalogues = catalogues;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the int view type, so CATALOGUE is 0 and LOADER is 1. onCreateViewHolder
        // reads it back the same way.
        return catalogues.get(position).getItemViewType() == ViewType.LOADER ? ViewType.LOADER.ordinal() : ViewType.CATALOGUE.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ViewType.LOADER.ordinal()) {
            return new LoaderHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false));
        }
        // Any view type other than LOADER's gets a catalogue row.
        return new CatalogueHolder(ItemCopyToCatalogueRowBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CatalogueSearchModel item = catalogues.get(position);
        if (holder instanceof CatalogueHolder) {
            ((CatalogueHolder) holder).binding.textCatalogueTitle.setText(item.getTitle());
            // Captures this position's item, so a recycled holder gets a new click listener for
            // its new item on every bind.
            holder.itemView.setOnClickListener(v -> listener.onClick(item));
        } else {
            // Reaching the end of the list loads the next page.
            listener.onClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return catalogues.size();
    }

    /**
     * Keeps the binding so each bind reaches the title view without a lookup.
     */
    static class CatalogueHolder extends RecyclerView.ViewHolder {
        final ItemCopyToCatalogueRowBinding binding;

        CatalogueHolder(ItemCopyToCatalogueRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds no views, because binding a loader only calls the listener.
     */
    static class LoaderHolder extends RecyclerView.ViewHolder {
        LoaderHolder(View itemView) {
            super(itemView);
        }
    }
}
