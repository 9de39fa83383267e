/*
 * Shows global product options as text labels or colour swatches, reports taps and filters the
 * options by a typed query. The adapter keeps two list references: data is what is shown and
 * originalData is the full list, and they are the same object until a filter result replaces data.
 * The filter matches labels ignoring case. For the colour option type it also offers named colours
 * from ColorName and calls onColorMatchFound on an exact name match. removeItem and addOption
 * update both lists when they differ, so a filtered view and the full list stay in step.
 */
package co.lanritra.app.modules.createvariantoption.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.common.ColorName;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.ItemGlobalProductOptionBinding;
import co.lanritra.app.models.variant.GlobalProductOption;
import co.lanritra.app.models.variant.ProductOptionModel;
import co.lanritra.app.models.variant.VariantOptionType;

import java.util.ArrayList;
import java.util.List;

public class ProductGlobalOptionAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Replaced by publishResults with each filter result list.
     */
    private List<GlobalProductOption> data;
    /**
     * Full list the filter searches; both the constructor and the filter's constructor set it to
     * the list held in data at that moment.
     */
    private List<GlobalProductOption> originalData;
    private LayoutInflater mInflater;
    private OnItemClickListener<GlobalProductOption> onItemClickListener;
    private ProductGlobalOptionListFilter productGlobalOptionListFilter;
    private OnProductGlobalOptionListener onProductGlobalOptionListener;
    /**
     * Compared with the COLORS type name, ignoring case, to decide whether the filter adds named
     * colours.
     */
    private String optionType;

    public interface OnProductGlobalOptionListener {
        void onColorMatchFound(GlobalProductOption productOptionFound);
    }

    public ProductGlobalOptionAdapter(Context context, List<GlobalProductOption> productOptionList, String optionType) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both fields point at the caller's list, so additions and removals change that list too.
        this.data = productOptionList;
        this.originalData = productOptionList;
        this.optionType = optionType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemGlobalProductOptionBinding binding = DataBindingUtil.inflate(mInflater, R.layout.item_global_product_option, parent, false);
        return new HolderItemGlobalProductOption(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HolderItemGlobalProductOption holderItemProductOption = (HolderItemGlobalProductOption) holder;
        GlobalProductOption globalProductOption = data.get(position);
        holderItemProductOption.setData(globalProductOption);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private List<GlobalProductOption> getOriginalData() {
        return originalData;
    }

    private void setOriginalData(List<GlobalProductOption> originalData) {
        this.originalData = originalData;
    }

    public class HolderItemGlobalProductOption extends RecyclerView.ViewHolder {
        private ItemGlobalProductOptionBinding binding;

        public HolderItemGlobalProductOption(ItemGlobalProductOptionBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        public void setData(GlobalProductOption globalProductOption) {
            if (!TextUtils.isEmpty(globalProductOption.getLabel())) {
                binding.textLabel.setVisibility(View.VISIBLE);
                binding.textLabel.setText(globalProductOption.getLabel());
            } else {
                binding.textLabel.setVisibility(View.GONE);
            }

            // A swatch wins over the label: when rgb is present, the label is hidden even if it
            // has text.
            if (globalProductOption.getRgb() != null && globalProductOption.getRgb().size() != 0) {
                binding.textLabel.setVisibility(View.GONE);
                binding.cardColor.setVisibility(View.VISIBLE);
                binding.cardColor.setCardBackgroundColor(Color.rgb(globalProductOption.getRgb().get(0), globalProductOption.getRgb().get(1), globalProductOption.getRgb().get(2)));
            } else {
                binding.cardColor.setVisibility(View.GONE);
            }

            // Taps are ignored until setOnItemClickListener is called.
            binding.cardOptionContainer.setOnClickListener(view -> {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(globalProductOption);
            });

            // While an add call is in progress, the row swaps its content for a progress
            // indicator.
            if (globalProductOption.isAddOptionApiCallInProgress()) {
                binding.linearOptionContainer.setVisibility(View.GONE);
                binding.progress.setVisibility(View.VISIBLE);
            } else {
                binding.linearOptionContainer.setVisibility(View.VISIBLE);
                binding.progress.setVisibility(View.GONE);
            }
            binding.executePendingBindings();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<GlobalProductOption> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnProductGlobalOptionListener(OnProductGlobalOptionListener onProductGlobalOptionListener) {
        this.onProductGlobalOptionListener = onProductGlobalOptionListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // Created once and bound to the list held in data on the first call; later calls reuse it
        // even if data has changed since.
        if (productGlobalOptionListFilter == null) productGlobalOptionListFilter = new ProductGlobalOptionListFilter(data, this);
        return productGlobalOptionListFilter;
    }

    /**
     * Removes the first match from originalData, and from the shown data when that is a separate
     * list. Colours are compared by
     * the toString of rgb, e.g. "[255, 0, 0]". When rgb is null on either side, the label is used
     * instead. Other types compare labels only.
     */
    public void removeItem(ProductOptionModel productOptionModel) {
        List<GlobalProductOption> originalData = getOriginalData();
        if (productOptionModel.getType().equals(VariantOptionType.Type.COLORS.name())) {
            for (int i = 0; i < originalData.size(); i++) {
                GlobalProductOption gpo = originalData.get(i);
                String rgbSelected = productOptionModel.getRgb() != null ? productOptionModel.getRgb().toString() : productOptionModel.getLabel();
                String rgb = gpo.getRgb() != null ? gpo.getRgb().toString() : gpo.getLabel();
                if (rgb.equals(rgbSelected)) {
                    // Removing inside the loop is fine because the loop breaks right after, and i
                    // still holds the removed entry's index for removeShown.
                    originalData.remove(gpo);
                    removeShown(gpo, i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < originalData.size(); i++) {
                GlobalProductOption gpo = originalData.get(i);
                String curVariantValue = productOptionModel.getLabel();
                String newVariantValue = gpo.getLabel();
                if (newVariantValue.toString().equals(curVariantValue)) {
                    originalData.remove(gpo);
                    removeShown(gpo, i);
                    break;
                }
            }
        }
    }

    private void removeShown(GlobalProductOption gpo, int originalIndex) {
        // When the shown list is the full list, the entry is already gone from it, so only the
        // original index is announced.
        if (data == originalData) {
            notifyItemRemoved(originalIndex);
            return;
        }
        // Otherwise the entry is looked up in the filtered list with indexOf, which compares by
        // equals; if the filter did not show it, nothing is announced.
        int shownIndex = data.indexOf(gpo);
        if (shownIndex >= 0) {
            data.remove(shownIndex);
            notifyItemRemoved(shownIndex);
        }
    }

    public void addOption(ProductOptionModel productOptionModel) {
        // Appends to data and, when data is a separate filtered result list, also to
        // originalData. The new entry copies the label, set flag, set quantity and rgb.
        List<GlobalProductOption> localMainList = data;
        GlobalProductOption option = new GlobalProductOption(productOptionModel.getLabel(), productOptionModel.getSet(), productOptionModel.getSetQuantity(), productOptionModel.getRgb());
        // While filtered, the new option goes into both lists. For example, with 10 options and 3
        // shown, the full list grows to 11 and the shown list to 4, and position 3 is announced.
        if (localMainList != getOriginalData()) getOriginalData().add(option);
        localMainList.add(option);
        notifyItemInserted(localMainList.size() - 1);
    }

    private OnItemClickListener<GlobalProductOption> getOnItemClickListener() {
        return onItemClickListener;
    }

    private OnProductGlobalOptionListener getOnProductGlobalOptionListener() {
        return onProductGlobalOptionListener;
    }

    private String getOptionType() {
        return optionType;
    }

    /**
     * Static, so it holds no hidden adapter reference; it reaches the adapter's private getters
     * and data through its adapter field.
     */
    private static class ProductGlobalOptionListFilter extends Filter {

        List<GlobalProductOption> filterList;
        ProductGlobalOptionAdapter adapter;

        private ProductGlobalOptionListFilter(List<GlobalProductOption> filterList, ProductGlobalOptionAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
            // Makes originalData the list being filtered, so removeItem and addOption work on the
            // same base list the filter searches.
            this.adapter.setOriginalData(this.filterList);
        }


        /**
         * Filter calls this on a worker thread, and the directlyAddOption flags it sets change the
         * shared option objects themselves.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty query returns the base list object itself and flags every entry for direct
            // adding, so after publishing, data and originalData are the same object again.
            if (constraint.length() == 0) {
                results.count = filterList.size();
                for (int i = 0; i < filterList.size(); i++) {
                    filterList.get(i).setDirectlyAddOption(true);
                }
                results.values = filterList;
            } else {
                // Lowercasing the query once makes the label checks below case-insensitive
                // substring matches; for example "re" matches "Red" and "Green".
                CharSequence localConstraint = constraint.toString().toLowerCase();
                ArrayList<GlobalProductOption> filteredList = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getLabel().toLowerCase().contains(localConstraint)) {
                        filterList.get(i).setDirectlyAddOption(false);
                        filteredList.add(filterList.get(i));
                    }
                }

                // For colours, named entries are appended after the matching stored options, so
                // the result can hold a stored option and a named colour with the same label.
                if (adapter.getOptionType().equalsIgnoreCase(VariantOptionType.Type.COLORS.name())) {
                    List<List<String>> colorList = ColorName.getInstance().getColorList();
                    for (int i = 0; i < colorList.size(); i++) {
                        // Each colour-list row holds the name at index 1 and red, green and blue
                        // as decimal strings at indexes 2 to 4.
                        String label = colorList.get(i).get(1);
                        GlobalProductOption productOptionFound = null;
                        if (label.toLowerCase().contains(localConstraint)) {
                            productOptionFound = new GlobalProductOption(label, false, null, Integer.parseInt(colorList.get(i).get(2)), Integer.parseInt(colorList.get(i).get(3)), Integer.parseInt(colorList.get(i).get(4)));
                            productOptionFound.setDirectlyAddOption(false);
                            filteredList.add(productOptionFound);
                        }
                        // An exact name also passes the contains check above, so the listener
                        // receives the option just built for that name.
                        if (label.toLowerCase().equalsIgnoreCase(localConstraint.toString())) {
                            adapter.getOnProductGlobalOptionListener().onColorMatchFound(productOptionFound);
                        }
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread; the result becomes the shown list and every
            // row is rebound.
            adapter.data = (ArrayList<GlobalProductOption>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
