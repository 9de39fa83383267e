/*
 * dragFrom and dragTo remember one drag across many onMove calls and are cleared when clearView
 * ends it, so each drag reports at most one onDrop. Drags start only when code calls startDrag on
 * the ItemTouchHelper, for example from a handle's touch listener.
 */
package co.lanritra.app;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback for lists reordered by dragging a row's handle (rows are not dragged
 * by long press and not swiped). Each step of a drag is passed to the adapter's onItemMove; when
 * the row is released the adapter gets onDrop with the drag's first and last positions.
 */
public class ProductReorderCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);

        void onDrop(int fromPosition, int toPosition);
    }

    private final ItemTouchHelperAdapter adapter;
    /**
     * NO_POSITION means no drag step has happened yet in the current drag.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public ProductReorderCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down drags only; the swipe flags are 0, so onSwiped is not reached with this
        // callback.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The first step of a drag fixes its start, and later steps only move the end. Dragging
        // row 3 to row 1 gives onMove(3,2) and then onMove(2,1), leaving dragFrom 3 and dragTo 1.
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from;
        }
        dragTo = to;
        // The adapter's return value tells ItemTouchHelper whether the move took place.
        return adapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A row picked up and released without crossing another row never set these fields, so no
        // onDrop is sent; the example above ends in onDrop(3, 1).
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION) {
            adapter.onDrop(dragFrom, dragTo);
        }
        // Reset so the next drag records its own start.
        dragFrom = RecyclerView.NO_POSITION;
        dragTo = RecyclerView.NO_POSITION;
    }
}
