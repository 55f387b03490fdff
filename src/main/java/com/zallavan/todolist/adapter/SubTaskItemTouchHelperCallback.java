/*
 * Lets the user reorder subtask rows by long-press dragging up or down, with swiping turned off.
 * Each step of a drag goes to the adapter's onItemMove, and the drop calls onItemMoveResult. While
 * held, the row is tinted grey and a short vibration plays; afterwards it turns white again.
 */
package com.zallavan.todolist.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ViewUtil;

public class SubTaskItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private SubTaskItemTouchHelperAdapter mAdapter;
    private Activity activity;

    public SubTaskItemTouchHelperCallback(Activity activity, SubTaskItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags are allowed, and a swipe flag of zero permits no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the row
        // at its new place.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 当用户点击 拖动某个Item 时触发此方法
     *
     * @param viewHolder 选中的ViewHolder
     * @param actionState 当前的动作
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The view holder is only touched for a non-idle state, because ItemTouchHelper passes
        // null when the selection ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(ViewUtil.getColor(activity, R.color.grey_1));
            SoundUtils.vibrator(activity, 50);
        }
        LogHelper.i(getClass(), "onSelectedChanged");
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当用户放开手拖动结束 触发此方法
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the row settles, so the adapter's full refresh sees the final order.
        mAdapter.onItemMoveResult(viewHolder.getAdapterPosition());
        LogHelper.i(getClass(), "clearView Position = " + viewHolder.getAdapterPosition());
        // Resets the row to white rather than to the layout's own background.
        viewHolder.itemView.setBackgroundColor(ViewUtil.getColor(activity, R.color.white));
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
