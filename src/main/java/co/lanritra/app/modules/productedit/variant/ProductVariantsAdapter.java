/*
 * Renders a list of product variants in a RecyclerView, choosing per item between a shimmer
 * placeholder row and a variant row, and for variant rows between an inventory-editing layout and
 * a plain display layout based on the Mode fixed at construction. Each model's type ordinal is the
 * view type, and both onCreateViewHolder and onBindViewHolder branch on it and on mode, so the
 * holder cast at bind matches the holder created. Inventory rows report out-of-stock taps,
 * tracking requests, settings taps and quantity edits through OnProductInventoryListener. Display
 * rows report taps through OnItemClickListener, and shimmer binds report the variant id through
 * OnRowRender.
 */
package co.lanritra.app.modules.productedit.variant;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.common.OnRowRender;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.ItemProductVariantBinding;
import co.lanritra.app.databinding.ItemProductVariantInventoryBinding;
import co.lanritra.app.databinding.ItemProductVariantShimmerBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.ProductVariantsAdapterModel;
import co.lanritra.app.modules.productedit.ProductInventoryAndVariantFragment.Mode;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

import java.util.ArrayList;

public class ProductVariantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, so callers change it and then call
     * refresh to redraw.
     */
    private final ArrayList<ProductVariantsAdapterModel> data;
    private OnItemClickListener<ProductVariantsAdapterModel> onItemClickListener;
    /**
     * Fixed for the adapter's lifetime, so every variant row uses the same layout and holder
     * class.
     */
    private final Mode mode;
    private OnProductInventoryListener onProductInventoryListener;
    private OnRowRender<String> onRowRender;


    public ProductVariantsAdapter(Context context, ArrayList<ProductVariantsAdapterModel> data, Mode mode) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.mode = mode;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType. Any value other than SHIMMER gets a
        // variant holder.
        if (viewType == ViewType.SHIMMER.ordinal()) {
            ItemProductVariantShimmerBinding itemProductVariantShimmerBinding =
                    DataBindingUtil.inflate(mInflater, R.layout.item_product_variant_shimmer,
                            parent, false);
            return new HolderItemProductVariantShimmer(itemProductVariantShimmerBinding);
        } else {
            // The mode here has to match the one in onBindViewHolder, where the holder is cast
            // without a check.
            if (mode == Mode.INVENTORY) {
                ItemProductVariantInventoryBinding itemProductVariantInventoryBinding =
                        DataBindingUtil.inflate(mInflater, R.layout.item_product_variant_inventory, parent, false);

                return new HolderItemProductVariantInventory(itemProductVariantInventoryBinding);
            } else {
                ItemProductVariantBinding itemProductVariantBinding =
                        DataBindingUtil.inflate(mInflater, R.layout.item_product_variant, parent, false);

                return new HolderItemProductVariant(itemProductVariantBinding);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same type lookup as onCreateViewHolder, so a VARIANT position always has a
        // variant holder of the class chosen by mode.
        int item = getItemViewType(position);
        if (item == ViewType.VARIANT.ordinal()) {
            if (mode == Mode.INVENTORY) {
                ((HolderItemProductVariantInventory) holder).setData(this.data.get(position), position);
            } else {
                ((HolderItemProductVariant) holder).setData(this.data.get(position));
            }
        } else if (item == ViewType.SHIMMER.ordinal()) {
            ((HolderItemProductVariantShimmer) holder).setData();
            // Binding a shimmer row reports that row's variant id on a background executor. The
            // listener must handle being called off the main thread. The row's model is read here
            // at bind time, so later list changes do not affect the task.
            if (onRowRender != null) {
                VariantModel variantModel = this.data.get(position).getVariantModel();
                AppExecutors.getInstance().computingIO().execute(() -> {
                    onRowRender.onRowLoaded(variantModel.getId());
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type id: VARIANT is 0 and SHIMMER is 1.
        return data.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setOnItemClickListener(OnItemClickListener<ProductVariantsAdapterModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnProductInventoryListener(OnProductInventoryListener onProductInventoryListener) {
        this.onProductInventoryListener = onProductInventoryListener;
    }

    public void setOnRowRender(OnRowRender<String> onRowRender) {
        this.onRowRender = onRowRender;
    }

    public void refresh() {
        // Rebinds every row, which re-runs setData and replaces each row's listeners and text
        // watcher.
        notifyDataSetChanged();
    }

    public void refresh(int position) {
        notifyItemChanged(position);
    }

    /**
     * Inventory layout row. Each bind replaces its click listeners and text watcher with ones tied
     * to that bind's model and position.
     */
    public class HolderItemProductVariantInventory extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ItemProductVariantInventoryBinding binding;

        public HolderItemProductVariantInventory(ItemProductVariantInventoryBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;

        }

        @Override
        public void onClick(View v) {

        }

        public void setData(ProductVariantsAdapterModel data, int position) {
            // Feeds the plan check into the layout's binding variable, which is applied by
            // executePendingBindings at the end.
            binding.setIsPremiumCompany(Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT));
            VariantModel variantModel = data.getVariantModel();
            // A null or empty color hides the swatch. Otherwise the first three entries are read
            // as red, green and blue, so {255, 0, 0} gives pure red, which means a non-empty array
            // needs at least three entries.
            if (variantModel.getColor() == null || variantModel.getColor().length == 0) {
                binding.cardColor.setVisibility(View.GONE);
            } else {
                int red = variantModel.getColor()[0];
                int green = variantModel.getColor()[1];
                int blue = variantModel.getColor()[2];
                binding.cardColor.setCardBackgroundColor(Color.rgb(red, green, blue));
                binding.cardColor.setVisibility(View.VISIBLE);
            }
            binding.textVariantLabel.setText(variantModel.getLabel());
            // Runs before this bind's watcher is added below. That watcher captures this bind's
            // model, so one left from an earlier bind of this recycled view would update the wrong
            // variant.
            binding.editInventoryQuantity.clearTextChangedListeners();
            Long count = variantModel.getCount();
            // Three states. With tracking on and a count of 0, only out-of-stock shows. With
            // tracking on and any other count, the quantity editor shows that count. With tracking
            // off, only the track-inventory prompt shows. The count is unboxed for the comparison,
            // so it has to be non-null when tracking is on.
            if (variantModel.getTrackInventory()) {
                if (count == 0) {
                    binding.linearOutOfStock.setVisibility(View.VISIBLE);
                    binding.linearTrackInventory.setVisibility(View.GONE);
                    binding.linearStockContainer.setVisibility(View.GONE);
                } else {
                    binding.linearOutOfStock.setVisibility(View.GONE);
                    binding.linearTrackInventory.setVisibility(View.GONE);
                    binding.linearStockContainer.setVisibility(View.VISIBLE);
                    // A non-null tag makes the text watcher ignore this programmatic update
                    binding.editInventoryQuantity.setTag("local");
                    binding.editInventoryQuantity.setText(String.valueOf(count));
                    // Clearing the tag right away means later edits by the user or by the plus and
                    // minus buttons are reported again.
                    binding.editInventoryQuantity.setTag(null);
                }
            } else {
                binding.linearTrackInventory.setVisibility(View.VISIBLE);
                // While the tracking request is running, a spinner replaces the prompt text.
                if (data.isTrackInventoryApiCallInProgress()) {
                    binding.progressTrackInventory.setVisibility(View.VISIBLE);
                    binding.textTrackInventory.setVisibility(View.GONE);
                } else {
                    binding.progressTrackInventory.setVisibility(View.GONE);
                    binding.textTrackInventory.setVisibility(View.VISIBLE);
                }

                binding.linearStockContainer.setVisibility(View.GONE);
                binding.linearOutOfStock.setVisibility(View.GONE);
            }
            // Passes the model and the position captured at this bind.
            binding.linearOutOfStock.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (onProductInventoryListener != null) {
                        onProductInventoryListener.clickedOutOfStock(data, position);
                    }
                }
            });
            // Skips taps while the row model reports a call in progress. Otherwise it marks the
            // variant in progress before asking the listener to start tracking.
            binding.linearTrackInventory.setOnClickListener((View.OnClickListener) v -> {
                if (onProductInventoryListener != null) {
                    if (!data.isTrackInventoryApiCallInProgress()) {
                        data.getVariantModel().setInProgress(true);
                        onProductInventoryListener.trackInventory(data);
                    }
                }
            });
            binding.imageSettings.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (onProductInventoryListener != null) {
                        onProductInventoryListener.openInventorySetting(data);
                    }
                }
            });
            // Missing or empty text counts as "1", so reducing from an empty field writes "0" and
            // increasing writes "2". For example, "5" becomes "4". Because the tag is null,
            // setText fires the watcher below, which updates the model and reports the new count.
            binding.linearInventoryReduce.setOnClickListener((View.OnClickListener) v -> {
                Editable text = binding.editInventoryQuantity.getText();
                String qty = text != null ? binding.editInventoryQuantity.getText().toString() : "1";
                if (TextUtils.isEmpty(qty)) {
                    qty = "1";
                }
                binding.editInventoryQuantity.setText(Integer.parseInt(qty) - 1 + "");
                // Records which button was pressed in the binding, and executePendingBindings
                // applies it at once rather than on the next frame.
                binding.setInventorySelected("reduce");
                binding.executePendingBindings();
            });
            binding.linearInventoryIncrease.setOnClickListener((View.OnClickListener) v -> {
                Editable text = binding.editInventoryQuantity.getText();
                String qty = text != null ? binding.editInventoryQuantity.getText().toString() : "1";
                if (TextUtils.isEmpty(qty)) {
                    qty = "1";
                }
                binding.editInventoryQuantity.setText(Integer.parseInt(qty) + 1 + "");
                binding.setInventorySelected("increase");
                binding.executePendingBindings();
            });

            // Added last, after the quantity text for this bind has already been set with the tag
            // in place, so binding itself reports nothing.
            binding.editInventoryQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int qtyNumber) {
                    // An emptied field is treated as 0, so clearing it shows out-of-stock and
                    // reports a count of 0.
                    if (TextUtils.isEmpty(s))
                        s = "0";
                    // Acts only when a listener is set and the tag is null, which is the case for
                    // user typing and the plus and minus buttons but not for the tagged setText in
                    // setData.
                    if (onProductInventoryListener != null && binding.editInventoryQuantity.getTag() == null) {
                        if (Long.parseLong(s.toString()) == 0) {
                            binding.linearStockContainer.setVisibility(View.GONE);
                            binding.linearOutOfStock.setVisibility(View.VISIBLE);
                        } else {
                            if (binding.linearStockContainer.getVisibility() != View.VISIBLE) {
                                binding.linearStockContainer.setVisibility(View.VISIBLE);
                            }
                            if (binding.linearOutOfStock.getVisibility() != View.GONE) {
                                binding.linearOutOfStock.setVisibility(View.GONE);
                            }
                        }
                        // The model is updated before the listener is called, so the listener sees
                        // the new count, for example 12 for the text "12".
                        data.getVariantModel().setCount(Long.valueOf(s.toString()));
                        onProductInventoryListener.inventoryChanged(data, Long.valueOf(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Applies the binding variables now, so a recycled row does not show the previous
            // item's values for a frame.
            binding.executePendingBindings();
        }
    }

    /**
     * Display-only row for modes other than INVENTORY. Tapping it reports its model.
     */
    public class HolderItemProductVariant extends RecyclerView.ViewHolder {
        private final ItemProductVariantBinding binding;

        public HolderItemProductVariant(ItemProductVariantBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;

        }

        public void setData(ProductVariantsAdapterModel data) {
            VariantModel variantModel = data.getVariantModel();
            // A null price hides the price text. Otherwise Utility.formattedPrice formats it.
            if (variantModel.getPrice() == null) {
                binding.textPrice.setVisibility(View.GONE);
            } else {
                binding.textPrice.setVisibility(View.VISIBLE);
                binding.textPrice.setText(Utility.formattedPrice(variantModel.getPrice()));
            }

            // Hides the name when it is null or only whitespace.
            if (variantModel.getName() == null || variantModel.getName().trim().equals("")) {
                binding.textName.setVisibility(View.GONE);
            } else {
                binding.textName.setVisibility(View.VISIBLE);
                binding.textName.setText(variantModel.getName());
            }

            if (variantModel.getColor() == null) {
                binding.cardColor.setVisibility(View.GONE);
            } else {
                binding.cardColor.setVisibility(View.VISIBLE);
            }

            // This check decides the swatch's final state: null or empty hides it, and otherwise
            // the first three entries give the RGB color.
            if (variantModel.getColor() == null || variantModel.getColor().length == 0) {
                binding.cardColor.setVisibility(View.GONE);
            } else {
                int red = variantModel.getColor()[0];
                int green = variantModel.getColor()[1];
                int blue = variantModel.getColor()[2];
                binding.cardColor.setCardBackgroundColor(Color.rgb(red, green, blue));
                binding.cardColor.setVisibility(View.VISIBLE);
            }

            binding.linearProductVariant.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives taps.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(data);
                    }
                }
            });

            binding.textVariantLabel.setText(variantModel.getLabel());

            binding.executePendingBindings();
        }
    }

    /**
     * Placeholder row. setData binds nothing, and only onBindViewHolder's OnRowRender callback
     * does work for this type.
     */
    public static class HolderItemProductVariantShimmer extends RecyclerView.ViewHolder {
        private final ItemProductVariantShimmerBinding binding;

        public HolderItemProductVariantShimmer(ItemProductVariantShimmerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData() {

        }
    }

    /**
     * Callbacks from inventory rows. inventoryChanged is called after the model's count has been
     * updated, and trackInventory after the model has been marked in progress.
     */
    public interface OnProductInventoryListener {
        void clickedOutOfStock(ProductVariantsAdapterModel model, int position);

        void inventoryChanged(ProductVariantsAdapterModel model, Long count);

        void openInventorySetting(ProductVariantsAdapterModel model);

        void trackInventory(ProductVariantsAdapterModel model);
    }

    /**
     * Ordinals are used as RecyclerView view type ids, so onCreateViewHolder and onBindViewHolder
     * both depend on this order.
     */
    public enum ViewType {
        VARIANT,
        SHIMMER
    }
}
