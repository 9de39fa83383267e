/*
 * Lists FilterOption chips in a RecyclerView, each showing its title and a remove button. setData
 * swaps the whole list and redraws everything. The adapter never removes items itself, so a chip
 * disappears only after the list it shows changes and the adapter is notified.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.common.listeners.OnItemRowClickListener;
import co.lanritra.app.databinding.ItemFilterOptionSelectedBinding;
import co.lanritra.app.modules.cataloguedetails.filter.price.FilterOption;

import java.util.ArrayList;

/**
 * The chips of the filters already selected. Tapping a chip's remove button passes that option to
 * the listener, which drops it.
 */
public class FilterOptionSelectedAdapter extends RecyclerView.Adapter<FilterOptionSelectedAdapter.SelectedOptionHolder> {

    /**
     * Not final because setData replaces it; the reference is kept, so changes to the caller's
     * list show after a notify.
     */
    private ArrayList<FilterOption> filterOptions;
    /**
     * Given at construction and called directly on every remove tap.
     */
    private final OnItemRowClickListener<FilterOption> onItemRowClickListener;

    public FilterOptionSelectedAdapter(ArrayList<FilterOption> filterOptions, OnItemRowClickListener<FilterOption> onItemRowClickListener) {
        this.filterOptions = filterOptions;
        this.onItemRowClickListener = onItemRowClickListener;
    }

    public void setData(ArrayList<FilterOption> filterOptions) {
        this.filterOptions = filterOptions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectedOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedOptionHolder(ItemFilterOptionSelectedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedOptionHolder holder, int position) {
        FilterOption option = filterOptions.get(position);
        holder.binding.textOption.setText(option.getTitle());
        holder.binding.imageRemove.setOnClickListener(v -> {
            // The position is read when tapped; NO_POSITION means the row was removed or is not
            // bound, so the tap is ignored instead of reading a wrong index.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemRowClickListener.onClick(adapterPosition, filterOptions.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterOptions.size();
    }

    static class SelectedOptionHolder extends RecyclerView.ViewHolder {
        final ItemFilterOptionSelectedBinding binding;

        SelectedOptionHolder(ItemFilterOptionSelectedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
