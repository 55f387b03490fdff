/*
 * Callbacks an adapter provides for row moves, finished moves, swipe dismissal and whether swiping
 * is enabled.
 */
package com.zallavan.todolist.adapter;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);
    void onItemMoveResult(int fromPosition, int toPosition);
    void onItemDismiss(int position, int direction);
    boolean enabledItemViewSwipe();
}
