/*
 * Binds each tag's title, delete button and drag handle, and acts as the adapter side of
 * ProductReorderCallback. During a drag, onItemMove swaps entries of the list it was given in
 * place, so the caller's list follows the rows. On release, onDrop numbers every tag by its index
 * and hands the dialog a new list built in that order. Deletion goes to the dialog's deleteTag,
 * and setTagList swaps in a list and redraws every row.
 */
package co.lanritra.app;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * The product's tags in ProductTagsDialog, in their order: each row can be dragged by its handle
 * to reorder (the new order goes to the dialog when the row is dropped) or deleted.
 */
public class ProductTagsAdapter extends RecyclerView.Adapter<ProductTagsAdapter.TagHolder>
        implements ProductReorderCallback.ItemTouchHelperAdapter {

    private final ProductTagsDialog dialog;
    private final OnStartDragListener dragStartListener;
    private SetArrayList<Tag> tags;

    public ProductTagsAdapter(ProductTagsDialog dialog, SetArrayList<Tag> tags, OnStartDragListener dragStartListener) {
        this.dialog = dialog;
        this.tags = tags;
        this.dragStartListener = dragStartListener;
    }

    public void setTagList(SetArrayList<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_tag, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        Tag tag = tags.get(position);
        holder.title.setText(tag.getTitle());
        // The tag is captured at bind time; rows rebound after a move get the tag that is now at
        // their position.
        holder.delete.setOnClickListener(v -> dialog.deleteTag(tag));
        holder.reorder.setOnTouchListener((v, event) -> {
            // Pressing the handle asks the listener to start a drag at once and consumes the down
            // event; other actions fall through.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartListener.onStartDrag(holder);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // Without a list the adapter shows no rows.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the shared list and animates the row move. For example, [A, B,
        // C] with C dragged to the top goes (2,1) to [A, C, B], then (1,0) to [C, A, B].
        Collections.swap(tags, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * The rows are in their new order by now; their positions are renumbered and the dialog
     * stores the order.
     */
    @Override
    public void onDrop(int fromPosition, int toPosition) {
        // With the list [C, A, B] from the swap example, setP gives C 0, A 1 and B 2, and each tag
        // is added to the new list under its title in that order.
        SetArrayList<Tag> sorted = new SetArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            tag.setP((long) i);
            sorted.add(tag.getTitle(), tag);
        }
        dialog.reorderTags(sorted);
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView delete;
        final ImageView reorder;

        TagHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_tag_title);
            delete = itemView.findViewById(R.id.image_delete_tag);
            reorder = itemView.findViewById(R.id.image_reorder_tag);
        }
    }
}
