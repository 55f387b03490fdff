package com.zallavan.todolist.adapter;

/**
 * Interface to listen for a move or drop event from a {@link ItemTouchHelper.Callback}.
 */
public interface SubTaskItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the user releases a dragged item.
     *
     * @param position The adapter position of the released item.
     * @see RecyclerView.ViewHolder#getAdapterPosition()
     */
    void onItemMoveResult(int position);
}
