/*
 * Binds a reorderable, deletable list of ProductOptionModel rows and forwards user actions to an
 * OnProductOptionClickListener. Each row shows its label, an optional colour swatch from rgb and
 * an optional set quantity. Touching the reorder handle starts a drag through OnStartDragListener.
 * During the drag, onItemMove swaps entries in the shared list, and onDrop reports the reordered
 * list with its start and end positions through onReordered. itemRemoved and itemAdded only notify
 * RecyclerView, so the caller changes the list first.
 */
package co.lanritra.app.modules.createvariantoption;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.OnStartDragListener;
import co.lanritra.app.R;
import co.lanritra.app.common.ItemTouchHelperAdapter;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.databinding.ItemProductOptionBinding;
import co.lanritra.app.models.variant.ProductOptionModel;

import java.util.Collections;
import java.util.List;

public class ProductOptionsAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared with the caller, not copied; moves and dismissals change that list directly.
     */
    private List<ProductOptionModel> data;
    /**
     * Used without a null check by delete, edit and drop, so it must be set before any of them can
     * happen.
     */
    private OnProductOptionClickListener onProductOptionClickListener;
    private OnStartDragListener dragStartListener;

    public ProductOptionsAdapter(Context context, List<ProductOptionModel> productOptionList, OnStartDragListener dragStartListener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = productOptionList;
        this.dragStartListener = dragStartListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemProductOptionBinding binding = DataBindingUtil.inflate(mInflater, R.layout.item_product_option, parent, false);
        return new HolderItemProductOption(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HolderItemProductOption holderItemProductOption = (HolderItemProductOption) holder;
        ProductOptionModel productOptionModel = data.get(position);
        holderItemProductOption.setData(productOptionModel);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HolderItemProductOption extends RecyclerView.ViewHolder {
        private ItemProductOptionBinding binding;

        public HolderItemProductOption(ItemProductOptionBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        public void setData(ProductOptionModel productOptionModel) {
            binding.textLabel.setText(productOptionModel.getLabel());
            binding.textLabel.setVisibility(View.VISIBLE);

            // The first three rgb entries are used as red, green and blue, each 0 to 255.
            if(productOptionModel.getRgb() != null && productOptionModel.getRgb().size() != 0) {
                binding.cardColor.setCardBackgroundColor(Color.rgb(productOptionModel.getRgb().get(0), productOptionModel.getRgb().get(1), productOptionModel.getRgb().get(2)));
                binding.cardColor.setVisibility(View.VISIBLE);
            } else {
                binding.cardColor.setVisibility(View.GONE);
            }


            // Listeners are reattached on every bind, so a recycled holder acts on the model now
            // bound to it.
            binding.imageReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Starts the drag on finger down and consumes the event, so the handle does
                    // not wait for a long press.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(HolderItemProductOption.this);
                        return true;
                    }
                    return false;
                }
            });

            Long setQuantity = productOptionModel.getSetQuantity();

            // The quantity shows only when one exists and the set flag is non-null and true.
            if (setQuantity != null && productOptionModel.getSet()!=null && productOptionModel.getSet()) {
                binding.textSetQuantity.setVisibility(View.VISIBLE);
                binding.textSetQuantity.setText(String.format(binding.textSetQuantity.getContext().getString(R.string.set_of_value), String.valueOf(setQuantity)));
            } else {
                binding.textSetQuantity.setVisibility(View.GONE);
            }


            binding.cardImageDelete.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onProductOptionClickListener.onDelete(productOptionModel);
                }
            });


            binding.linearProductOption.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onProductOptionClickListener.onEdit(productOptionModel);
                }
            });

            binding.executePendingBindings();
        }

    }

    public void setOnProductOptionClickListener(OnProductOptionClickListener onProductOptionClickListener) {
        this.onProductOptionClickListener = onProductOptionClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the list and animates the move; returning true accepts the
        // move.
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the shared list itself, unlike itemRemoved.
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onDrop(int fromPosition, int toPosition) {
        // Reports the list after the drag has already reordered it.
        onProductOptionClickListener.onReordered(data, fromPosition, toPosition);
    }

    /**
     * Only notifies; the entry at from must already be gone from the list.
     */
    public void itemRemoved(int from) {
        notifyItemRemoved(from);
    }

    public void itemAdded(int to) {
        // Announces one new row at position to; the list must already contain it.
        notifyItemRangeInserted(to, 1);
    }
}
