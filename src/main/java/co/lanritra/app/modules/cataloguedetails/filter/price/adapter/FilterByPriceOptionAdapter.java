/*
 * Shows the PriceOption list given at construction in a RecyclerView, binding each option into
 * item_price_option through data binding. The adapter keeps the caller's list, so selection flags
 * changed elsewhere show once the list is redrawn; the adapter itself never changes selection. A
 * tap reaches the listener as the tapped view and the holder's current adapter position.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.databinding.ItemPriceOptionBinding;
import co.lanritra.app.modules.cataloguedetails.filter.price.PriceFilterOptionClickListener;
import co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption;

import java.util.ArrayList;

/**
 * The horizontal list of price filter options; the selected one is drawn highlighted by its
 * binding. A tap is passed on with the option's position.
 */
public class FilterByPriceOptionAdapter extends RecyclerView.Adapter<FilterByPriceOptionAdapter.PriceOptionHolder> {

    private final Context context;
    /**
     * The caller's list object; its order gives the positions sent to the listener.
     */
    private final ArrayList<PriceOption> priceOptions;
    private PriceFilterOptionClickListener priceFilterOptionClickListener;

    public FilterByPriceOptionAdapter(Context context, ArrayList<PriceOption> priceOptions) {
        this.context = context;
        this.priceOptions = priceOptions;
    }

    public void setPriceFilterOptionClickListener(PriceFilterOptionClickListener priceFilterOptionClickListener) {
        this.priceFilterOptionClickListener = priceFilterOptionClickListener;
    }

    @NonNull
    @Override
    public PriceOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPriceOptionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_price_option, parent, false);
        return new PriceOptionHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceOptionHolder holder, int position) {
        // executePendingBindings applies the new option at once instead of on the next frame, so a
        // recycled row does not briefly show the previous option.
        holder.binding.setData(priceOptions.get(position));
        holder.binding.executePendingBindings();
        holder.binding.linearContainer.setOnClickListener(v -> {
            if (priceFilterOptionClickListener != null) {
                // The position is read when the row is tapped, not captured at bind time, so it
                // follows any moves since binding.
                priceFilterOptionClickListener.onItemClicked(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return priceOptions.size();
    }

    static class PriceOptionHolder extends RecyclerView.ViewHolder {
        final ItemPriceOptionBinding binding;

        PriceOptionHolder(ItemPriceOptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
