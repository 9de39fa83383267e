/*
 * RecyclerView adapter over the dialog's tag list that draws each tag's title, product count and
 * show/hide label, and sends visibility taps back to the dialog. It holds the same SetArrayList
 * the dialog passed in, and drags change that list in place: onItemMove moves one entry per step
 * and animates the row, and onDrop hands the whole list back through reorderTags once the drag
 * ends. A touch on a row's handle starts the drag through the OnStartDragListener.
 */
package co.lanritra.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.repository.network.product.ProductManager;

import java.util.ArrayList;

/**
 * The catalogue's tags in the tags dialog, in their order, each with how many products carry it
 * (among the search results while a search is shown) and a switch to hide it from customers or
 * show it again. Tags are reordered by dragging their handle; the new order goes to the dialog
 * when the drag ends.
 */
public class CatalogueTagsAdapter extends RecyclerView.Adapter<CatalogueTagsAdapter.TagHolder> implements ProductReorderCallback.ItemTouchHelperAdapter {

    private final Context context;
    /**
     * Shared with the dialog, not copied, because the constructor keeps the reference; onItemMove
     * edits it in place, so the dialog's list has the new order even before reorderTags is called.
     */
    private final SetArrayList<Tag> tags;
    private final CatalogueTagsDialog dialog;
    private final OnStartDragListener dragListener;
    /**
     * Titles of the hidden tags; a row counts as hidden when its tag's title is in this list.
     */
    private final ArrayList<String> disabledTags;
    private final boolean isSearchSelected;
    private final ArrayList<String> productIds;

    public CatalogueTagsAdapter(Context context, SetArrayList<Tag> tags, CatalogueTagsDialog dialog, OnStartDragListener dragListener,
                                ArrayList<String> disabledTags, boolean isSearchSelected, ArrayList<String> productIds) {
        this.context = context;
        this.tags = tags;
        this.dialog = dialog;
        this.dragListener = dragListener;
        // Null lists become empty ones so that binding never needs a null check: no hidden tags,
        // and no search results to count.
        this.disabledTags = disabledTags != null ? disabledTags : new ArrayList<>();
        this.isSearchSelected = isSearchSelected;
        this.productIds = productIds != null ? productIds : new ArrayList<>();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(context).inflate(R.layout.catalogue_tag_row_layout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        Tag tag = tags.get(position);
        boolean hidden = disabledTags.contains(tag.getTitle());
        holder.textTitle.setText(tag.getTitle());
        holder.textTitle.setTextColor(ContextCompat.getColor(context, hidden ? R.color.contextual_outline_color : R.color.black));
        holder.textCount.setText(String.valueOf(productCount(tag)));
        // The label offers the opposite of the current state: a hidden tag offers show, a visible
        // one offers hide. The tap only reports the tag to the dialog.
        holder.textVisibility.setText(hidden ? R.string.show : R.string.hide);
        holder.textVisibility.setOnClickListener(v -> dialog.onDisabledTagClick(tag));
        // Only ACTION_DOWN starts the drag, so the drag begins as soon as the handle is touched;
        // returning false leaves the event to other handlers.
        holder.imageReorder.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder);
            }
            return false;
        });
    }

    /**
     * While a search is shown, the count is of the search results carrying the tag; otherwise it
     * is the tag's own product count.
     */
    private long productCount(Tag tag) {
        if (!isSearchSelected) {
            return tag.getProductCount() != null ? tag.getProductCount() : 0;
        }
        // Counts the search results whose cached product has this tag's title. A product missing
        // from the cache is skipped, so three ids with one uncached and one tagged give a count of
        // 1.
        long count = 0;
        for (String productId : productIds) {
            Product product = ProductManager.getInstance().getProductFromCache(productId);
            if (product != null && product.getProductTagList() != null && product.getProductTagList().has(tag.getTitle())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Called for each step of a drag. The tag is removed and added again at toPosition with its
     * title as key, so moving 0 to 2 in [A, B, C] gives [B, C, A].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Tag tag = tags.get(fromPosition);
        tags.remove(fromPosition);
        tags.add(toPosition, tag.getTitle(), tag);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe to dismiss is not handled, so rows are never removed here.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onDrop(int fromPosition, int toPosition) {
        // A drag that ends where it began sends nothing to the dialog.
        if (fromPosition != toPosition) {
            dialog.reorderTags(tags);
        }
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final View imageReorder;
        final TextView textTitle;
        final TextView textCount;
        final TextView textVisibility;

        TagHolder(View itemView) {
            super(itemView);
            imageReorder = itemView.findViewById(R.id.image_reorder_tag);
            textTitle = itemView.findViewById(R.id.text_tag_title);
            textCount = itemView.findViewById(R.id.text_tag_count);
            textVisibility = itemView.findViewById(R.id.text_tag_visibility);
        }
    }
}
