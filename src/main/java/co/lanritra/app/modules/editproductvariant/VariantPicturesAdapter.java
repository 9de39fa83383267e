/*
 * Turns a list of pictures into tiles for a RecyclerView and binds each tile to an image view or
 * an add view. prepareData rewrites the shared rows list without notifying, so callers must call
 * refresh afterwards for the view to update. getItemViewType and onCreateViewHolder agree on view
 * types through the Type ordinal. Clicks go to the optional listener, which may be null.
 */
package co.lanritra.app.modules.editproductvariant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.databinding.ItemVariantAddImageBinding;
import co.lanritra.app.databinding.ItemVariantImageBinding;
import co.lanritra.app.repository.network.product.Pictures;

import java.util.ArrayList;
import java.util.List;

/**
 * The variant's pictures in a row, the default one marked, with an "add" tile at the end. Tapping
 * a picture or the add tile is reported to the listener.
 */
public class VariantPicturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnVariantRowClickListener {
        void addImage();

        void showImage(Pictures pictures);
    }

    private final LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy: prepareData clears and refills it in place, so a
     * caller keeping the same list sees the rows change.
     */
    private final ArrayList<VariantImageRowModel> rows;
    private final OnVariantRowClickListener listener;

    public VariantPicturesAdapter(Context context, ArrayList<VariantImageRowModel> rows, OnVariantRowClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.listener = listener;
    }

    /**
     * Rebuilds the rows from the pictures (default first), with the add tile last when showAdd.
     */
    public void prepareData(List<Pictures> pictures, Boolean showAdd) {
        // Old rows are cleared first, so calling prepareData twice does not double the tiles.
        rows.clear();
        if (pictures != null) {
            for (Pictures picture : pictures) {
                // Null entries are dropped rather than becoming tiles with no picture.
                if (picture == null) {
                    continue;
                }
                VariantImageRowModel row = new VariantImageRowModel(VariantImageRowModel.Type.IMAGE, picture);
                if (picture.isDefaultPicture()) {
                    // Each default picture is put at index 0. With two defaults, A then B, the
                    // rows read B, A, then the others in their given order.
                    rows.add(0, row);
                } else {
                    rows.add(row);
                }
            }
        }
        // A null showAdd counts as false, so no add tile is added.
        if (showAdd != null && showAdd) {
            rows.add(new VariantImageRowModel(VariantImageRowModel.Type.ADD, null));
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type: IMAGE is 0 and ADD is 1.
        return rows.get(position).getType().ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VariantImageRowModel.Type.ADD.ordinal()) {
            return new AddHolder(ItemVariantAddImageBinding.inflate(inflater, parent, false));
        }
        return new ImageHolder(ItemVariantImageBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VariantImageRowModel row = rows.get(position);
        // The holder class, not the row type, picks the bind path. The two match because
        // onCreateViewHolder made the holder from the same ordinal.
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(row.getPictures());
        } else {
            ((AddHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private final ItemVariantImageBinding binding;

        ImageHolder(ItemVariantImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(Pictures picture) {
            // A picture still uploading from this device shows its local file under the upload
            // overlay.
            if (!picture.isPrepared() && picture.getInternalImageId() != null) {
                binding.variantImageView.showUploadingState(picture);
            } else {
                binding.variantImageView.setImage(picture);
            }
            // The default label is set both ways on every bind, because a recycled holder may
            // still show it from an earlier picture.
            binding.textDefaultPicture.setVisibility(picture.isDefaultPicture() ? View.VISIBLE : View.GONE);
            // A null listener turns the tap into a no-op.
            binding.variantImageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.showImage(picture);
                }
            });
        }
    }

    class AddHolder extends RecyclerView.ViewHolder {
        private final ItemVariantAddImageBinding binding;

        AddHolder(ItemVariantAddImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind() {
            binding.variantAddImageView.showEmptyState();
            // The empty state is applied on each bind; as with pictures, a null listener ignores
            // the tap.
            binding.variantAddImageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.addImage();
                }
            });
        }
    }
}
