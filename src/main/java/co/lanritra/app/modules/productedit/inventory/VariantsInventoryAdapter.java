/*
 * Binds variant rows of two kinds, chosen per item by the ordinal of its type: full rows that show
 * a colour swatch and label and forward clicks, and shimmer placeholders. Binding a placeholder
 * reports its variant id through OnRowRender so the fragment can fetch metadata and refill the
 * shared list, after which refresh redraws every row.
 */
package co.lanritra.app.modules.productedit.inventory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.common.OnRowRender;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.ItemProductVariantInventoryBinding;
import co.lanritra.app.databinding.ItemProductVariantInventoryShimmerBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.ProductVariantsAdapterModel;
import co.lanritra.app.modules.productedit.variant.ProductVariantsAdapter;

import java.util.ArrayList;

public class VariantsInventoryAdapter extends RecyclerView.Adapter {

    /**
     * Same instance as the fragment's list; because it is refilled in place, getItemCount and
     * binding always read its current contents.
     */
    private ArrayList<ProductVariantsAdapterModel> data;

    private LayoutInflater mInflater;
    private OnItemClickListener<ProductVariantsAdapterModel> onItemClickListener;
    private OnRowRender<String> onRowRender;

    public VariantsInventoryAdapter(Context context, ArrayList<ProductVariantsAdapterModel> data) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    public enum ViewType {
        VARIANT, SHIMMER
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from getItemViewType as ordinals, so the SHIMMER ordinal maps to the
        // placeholder layout and every other value to the full row.
        if (viewType == ViewType.SHIMMER.ordinal()) {
            return new HolderItemProductVariantShimmer(DataBindingUtil.inflate(
                            mInflater,
                            R.layout.item_product_variant_inventory_shimmer,
                            parent,
                            false));
        }

        return new HolderItemProductVariantInventory(DataBindingUtil.inflate(
                mInflater,
                R.layout.item_product_variant_inventory,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == ProductVariantsAdapter.ViewType.VARIANT.ordinal()) {

            ((HolderItemProductVariantInventory) holder).setData(data.get(position));

        } else if (type == ProductVariantsAdapter.ViewType.SHIMMER.ordinal()) {

            if (null != onRowRender) {

                // Reported on a background executor, which feeds the fragment's debounced id
                // stream. A row that is bound again reports its id again. The row's model is read
                // here at bind time, so later list changes do not affect the task.
                VariantModel variantModel = data.get(position).getVariantModel();
                AppExecutors.getInstance().computingIO().execute(() -> onRowRender.onRowLoaded(variantModel.getId()));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the item's own type enum, so its constant order must line up with
        // ViewType for onCreateViewHolder to pick the right layout.
        return data.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setOnItemClickListener(final OnItemClickListener<ProductVariantsAdapterModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnRowRender(OnRowRender<String> onRowRender) {
        this.onRowRender = onRowRender;
    }

    /**
     * A full redraw with no per-item diff, since the fragment replaces the list contents
     * wholesale.
     */
    public void refresh() {
        notifyDataSetChanged();
    }



    public class HolderItemProductVariantInventory extends RecyclerView.ViewHolder {

        private ItemProductVariantInventoryBinding binding;

        public HolderItemProductVariantInventory(ItemProductVariantInventoryBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setData(ProductVariantsAdapterModel data) {

            VariantModel variantModel = data.getVariantModel();

            // A null or empty colour array hides the swatch; otherwise entries 0, 1 and 2 are read
            // as red, green and blue, e.g. {255, 0, 0} gives opaque red because Color.rgb sets
            // alpha to 255.
            if (null == variantModel.getColor() || variantModel.getColor().length == 0) {
                binding.cardColor.setVisibility(View.GONE);

            } else {

                int R = variantModel.getColor()[0];
                int G = variantModel.getColor()[1];
                int B = variantModel.getColor()[2];
                binding.cardColor.setCardBackgroundColor(Color.rgb(R, G, B));
                binding.cardColor.setVisibility(View.VISIBLE);
            }

            binding.textVariantLabel.setText(variantModel.getLabel());

            // Set on each bind and capturing this row's item, so a recycled holder reports the
            // item it currently shows.
            binding.linearProductInventory.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(data);
                    }
                }
            });

            // Applies the binding now instead of at the next frame, so a recycled row does not
            // briefly show the previous item.
            binding.executePendingBindings();
        }

    }

    /**
     * Holds the inflated placeholder binding; nothing is bound per item.
     */
    public static class HolderItemProductVariantShimmer extends RecyclerView.ViewHolder {

        private ItemProductVariantInventoryShimmerBinding binding;

        public HolderItemProductVariantShimmer(ItemProductVariantInventoryShimmerBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setData() {

        }

    }
}
