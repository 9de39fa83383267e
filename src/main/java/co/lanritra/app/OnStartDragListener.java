/*
 * The handle passes its row's ViewHolder so the listener can begin dragging that row.
 */
package co.lanritra.app;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by a row's drag handle to start dragging that row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
