/*
 * Binds a list of picked gallery images to thumbnail rows, one item layout per image, and loads
 * each image's file through Glide. The list is held by reference, so changes the caller makes show
 * once it notifies the adapter.
 */
package co.lanritra.app.modules.editproductvariant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ItemVariantImagePickedBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.util.ArrayList;

/**
 * The images just picked from the gallery, shown in DialogImagesPickedForVariant before they are
 * added to the variant.
 */
public class VariantImagePickedAdapter extends RecyclerView.Adapter<VariantImagePickedAdapter.Holder> {

    private final LayoutInflater inflater;
    /**
     * May be null: getItemCount then reports no rows, so onBindViewHolder is never reached with a
     * null list.
     */
    private final ArrayList<ImageEntry> images;

    public VariantImagePickedAdapter(Context context, ArrayList<ImageEntry> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemVariantImagePickedBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageEntry image = images.get(position);
        // The URI is built from both the picker's image id and its path. DiskCacheStrategy.SOURCE
        // keeps the original data in Glide's disk cache rather than resized copies, so a recycled
        // row that binds the same image can read it from the cache.
        Glide.with(holder.binding.imagePicked.getContext())
                .load(Utility.getFileUri(image.imageId, image.path))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.binding.imagePicked);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemVariantImagePickedBinding binding;

        Holder(ItemVariantImagePickedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
