package co.lanritra.app.common;

/**
 * An adapter whose rows can be dragged to new positions and swiped away.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A row was dragged from one position to another; true when it was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);

    /**
     * A drag that started at fromPosition ended at toPosition.
     */
    void onDrop(int fromPosition, int toPosition);
}
