/*
 * Drives left swipes on the box task list. Instead of moving the whole row, it scrolls the row's
 * inner task layout by the finger distance to reveal a slide menu. Beyond the menu width, it grows
 * the slide icon until the swipe reaches half the list width. Finished swipes and moves are
 * forwarded to the adapter, and clearView resets both the scroll and the icon size.
 */
package com.zallavan.todolist.adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.LogHelper;

public class BoxTaskItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter mAdapter;
    private Activity activity;
    /**
     * Base icon side and the extra growth allowed past the menu width, both scaled by screen
     * density.
     */
    private final double ICON_SIZE = Global.density * 13;
    private final double ICON_MAX_SIZE = Global.density * 10;

    public BoxTaskItemTouchHelperCallback(Activity activity, TodoBoxAdapter adapter) {
        this.mAdapter = adapter;
        this.activity = activity;
    }

    //移动时候调用,target 为拖动到的 viewHolder
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag flags are 0 in getMovementFlags, so rows only respond to swiping.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // The adapter decides on each call whether swiping is enabled at all.
        return mAdapter.enabledItemViewSwipe();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int swipeFlags = ItemTouchHelper.LEFT; // 只能向左滑动
        return makeMovementFlags(0, swipeFlags);
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());// 移动
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // super is not called, so the default translation of the whole item view is skipped and
        // only the inner layout moves.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            int slideWidth = getSlideWidth(viewHolder);
            // Within the menu width the inner layout follows the finger. dX is negative for a left
            // swipe, so scrolling to -dX shifts the content left. Past the menu width the scroll
            // stays where the last call left it.
            if (Math.abs(dX) <= slideWidth) {//直接滑出功能菜单
                try {
                    viewHolder.itemView.findViewById(R.id.task_layout22).scrollTo(-((int) (dX)), 0);//实现跟随手指滑动
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (Math.abs(dX) <= recyclerView.getWidth() / 2) {
                    // Growth is linear, from 0 at slideWidth up to ICON_MAX_SIZE at half the list
                    // width. Example with width 1080, slideWidth 275 and density 3: size is 265,
                    // and dX -400 gives change 125 * 30 / 265 ≈ 14.2, so the icon side becomes
                    // (int)(39 + 14.2) = 53 px. Past half the width no resizing happens.
                    double size = (recyclerView.getWidth() / 2 - slideWidth);
                    double rate = ICON_MAX_SIZE / size;
                    double change = (Math.abs(dX) - slideWidth) * rate;
                    if (change >= ICON_MAX_SIZE) {
                        change = ICON_MAX_SIZE;
                    }
                    if (viewHolder instanceof TodoBoxAdapter.ViewHolder) {
                        TodoBoxAdapter.ViewHolder holder = (TodoBoxAdapter.ViewHolder) viewHolder;
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.slideImage.getLayoutParams();
                        lp.width = (int) (ICON_SIZE + change);
                        lp.height = (int) (ICON_SIZE + change);
                        holder.slideImage.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        LogHelper.i(getClass(), "slideItem clearView 1");
        // The gesture's end resets the scroll and the icon size, so a reused row starts closed.
        viewHolder.itemView.findViewById(R.id.task_layout22).setScrollX(0);

        if (viewHolder instanceof TodoBoxAdapter.ViewHolder) {
            TodoBoxAdapter.ViewHolder holder = (TodoBoxAdapter.ViewHolder) viewHolder;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.slideImage.getLayoutParams();
            lp.width = (int) ICON_SIZE;
            lp.height = (int) ICON_SIZE;
            holder.slideImage.setLayoutParams(lp);
        }
    }

    private int getSlideWidth(RecyclerView.ViewHolder viewHolder) {
        // 275 is the fallback when the slide layout or its params are missing and the lookup
        // throws.
        int slideWidth = 275;
        try {
            slideWidth = viewHolder.itemView.findViewById(R.id.slide_layout).getLayoutParams().width;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slideWidth;
    }
}
