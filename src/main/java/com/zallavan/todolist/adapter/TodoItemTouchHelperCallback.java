/*
 * Drives drag and swipe for task rows through ItemTouchHelper and forwards the outcomes to an
 * ItemTouchHelperAdapter. During a left swipe onChildDraw scrolls the row's inner layout instead
 * of translating the item, and past the slide area's width it enlarges the slide icon; clearView
 * undoes both. lastFlags records whether the last drawn frame was a swipe, and clearView uses it
 * to choose between resetting swipe visuals and reporting a finished drag via onItemMoveResult
 * with the start position saved in onSelectedChanged. Row layouts must contain task_layout22,
 * task_layout2 and slide_layout views.
 */
package com.zallavan.todolist.adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;

/**
 * Callback that tells the ItemTouchHelper that we are interested in the drag and dismiss events.
 */
public class TodoItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mAdapter;
    private int moveFromPosition;
    private Activity activity;
    /**
     * -1 until onChildDraw first runs; while it stays -1 clearView only calls super.
     */
    private int lastFlags = -1;

    /**
     * Resting icon size in pixels; ICON_MAX_SIZE is the most the icon may grow beyond it.
     */
    private final double ICON_SIZE = Global.density * 13.0F;
    private final double ICON_MAX_SIZE = Global.density * 10.0F;

    public TodoItemTouchHelperCallback(Activity activity, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        this.activity = activity;
    }

    /**
     * 拖动彻底结束时触发
     *
     * @param recyclerView
     * @param holder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (lastFlags == ItemTouchHelper.ACTION_STATE_SWIPE) {
            LogHelper.i(getClass(), "slideItem clearView 1");


            View slideLayout = holder.itemView.findViewById(R.id.task_layout22);
            // onChildDraw scrolled this layout rather than moving the item, so the scroll must be
            // reset here or the row stays shifted.
            slideLayout.setScrollX(0);
            // Icon size is restored only for the three holder types whose slideImage this class
            // knows.
            if (holder instanceof TodoTaskAdapter.ViewHolder) {
                TodoTaskAdapter.ViewHolder holder1 = (TodoTaskAdapter.ViewHolder) holder;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                layoutParams.width = (int) ICON_SIZE;
                layoutParams.height = (int) ICON_SIZE;
                holder1.slideImage.setLayoutParams(layoutParams);
            } else if (holder instanceof ListTodoTaskAdapter.ViewHolder) {
                ListTodoTaskAdapter.ViewHolder holder1 = (ListTodoTaskAdapter.ViewHolder) holder;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                layoutParams.width = (int) ICON_SIZE;
                layoutParams.height = (int) ICON_SIZE;
                holder1.slideImage.setLayoutParams(layoutParams);
            } else if (holder instanceof SearchTaskAdapter.ViewHolder) {
                SearchTaskAdapter.ViewHolder holder1 = (SearchTaskAdapter.ViewHolder) holder;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                layoutParams.width = (int) ICON_SIZE;
                layoutParams.height = (int) ICON_SIZE;
                holder1.slideImage.setLayoutParams(layoutParams);
            }
        } else if (lastFlags == ItemTouchHelper.ACTION_STATE_IDLE) {
            // Reports a finished drag from the position saved when it started to where the row
            // ended.
            mAdapter.onItemMoveResult(moveFromPosition, holder.getAdapterPosition());
            LogHelper.i(getClass(), "clearView 0 Position = " + holder.getAdapterPosition());
            View slideLayout = holder.itemView.findViewById(R.id.task_layout22);
            View contentLayout = slideLayout.findViewById(R.id.task_layout2);
            // Restores the background replaced with the drag background in onSelectedChanged.
            contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_rect_tran));
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 滑动变化
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            lastFlags = ItemTouchHelper.ACTION_STATE_SWIPE;

            int moveWidth = getSlideWidth(viewHolder);
            // 如果滑动小于滑块宽度
            if (Math.abs(dX) <= moveWidth) {
                try {
                    View slideLayout = viewHolder.itemView.findViewById(R.id.task_layout22);
                    slideLayout.scrollTo(-(int) dX, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Math.abs(dX) <= recyclerView.getWidth() / 2) {   // 如果滑动到超过滑块的正常位置，滑向最左边一半结束
                // 滑块size变大
                double allMove = recyclerView.getWidth() / 2 - moveWidth;
                // Worked example: width 1080, moveWidth 275, density 3 gives allMove = 540 - 275 =
                // 265 and ICON_MAX_SIZE 30, so sizePlus is about 0.113; at dX = -400 endSize is
                // (400 - 275) * 0.113, about 14, and the icon becomes about 53 px. Beyond half the
                // width neither scroll nor size changes.
                double sizePlus = ICON_MAX_SIZE / allMove;
                double endSize = (double) (Math.abs(dX) - (float) moveWidth) * sizePlus;
                // Keeps the icon from growing past ICON_SIZE + ICON_MAX_SIZE.
                if (endSize >= ICON_MAX_SIZE) {
                    endSize = ICON_MAX_SIZE;
                }
                // 重新控制 image 大小
                if (viewHolder instanceof TodoTaskAdapter.ViewHolder) {
                    TodoTaskAdapter.ViewHolder holder1 = (TodoTaskAdapter.ViewHolder) viewHolder;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                    layoutParams.width = (int) (ICON_SIZE + endSize);
                    layoutParams.height = (int) (ICON_SIZE + endSize);
                    holder1.slideImage.setLayoutParams(layoutParams);
                } else if (viewHolder instanceof ListTodoTaskAdapter.ViewHolder) {
                    ListTodoTaskAdapter.ViewHolder holder1 = (ListTodoTaskAdapter.ViewHolder) viewHolder;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                    layoutParams.width = (int) (ICON_SIZE + endSize);
                    layoutParams.height = (int) (ICON_SIZE + endSize);
                    holder1.slideImage.setLayoutParams(layoutParams);
                } else if (viewHolder instanceof SearchTaskAdapter.ViewHolder) {
                    SearchTaskAdapter.ViewHolder holder1 = (SearchTaskAdapter.ViewHolder) viewHolder;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder1.slideImage.getLayoutParams();
                    layoutParams.width = (int) (ICON_SIZE + endSize);
                    layoutParams.height = (int) (ICON_SIZE + endSize);
                    holder1.slideImage.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Any non-swipe state, such as a drag, uses the default drawing and marks the next
            // clearView as a drag end.
            lastFlags = ItemTouchHelper.ACTION_STATE_IDLE;
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 获取我的布局中滑块的宽度
     *
     * @param viewHolder
     * @return
     */
    private int getSlideWidth(RecyclerView.ViewHolder viewHolder) {
        // 275 is kept when the slide_layout lookup throws.
        int moveWidth = 275;
        try {
            View slideLayout = viewHolder.itemView.findViewById(R.id.slide_layout);
            ViewGroup.LayoutParams params = slideLayout.getLayoutParams();
            moveWidth = params.width;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moveWidth;
    }

    /**
     * 当用户拖动或侧滑一个item的时候，是下面方法先被调用的。让我们先了解下这个方法中的参数
     *
     * @param recyclerView
     * @param viewHolder   注释意思即是：表示用户拖动或侧滑的itemView的ViewHolder
     * @return 注释表示的意思：用一个int类型的值表示，拖动支持和侧滑支持是否启用和启用的具体方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows can be dragged up or down and swiped only to the left.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    /**
     * 是否启用刷动功能
     *
     * @return
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        LogHelper.i(getClass(), "isItemViewSwipeEnabled " + mAdapter.enabledItemViewSwipe());
        return mAdapter.enabledItemViewSwipe();
    }

    /**
     * 此方法在用户拖动一个itemView的时候执行，在上面已经说到在拖动和侧滑行为发生的时候，我们得到了一个针对该用户行为的ViewHolder,
     * 拖动情况下可以得到多个ViewHolder(是在被拖动的itemView下面的所有的ViewHolder)。
     * 在这里告诉ItemTouchHelper应该从起始位置移动到哪个位置。
     *
     * @param recyclerView
     * @param viewHolder   拖动者的ViewHolder
     * @param target       当前正在悬停的itemView
     * @return
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always accepts the move; what happens to the data is left to the adapter.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    /**
     * 在刷动完时执行
     *
     * @param viewHolder
     * @param i
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Rows of view type 2 are never reported as dismissed.
        if (viewHolder.getItemViewType() == 2) {
            return;
        }
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition(), i);
    }

    /**
     * 在拖动或滑动启动的时候触发
     *
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Rows of view type 2 skip all handling, including the super call.
        if (null != viewHolder && viewHolder.getItemViewType() == 2) {
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // A swipe start returns early, so it neither saves a start position nor calls super.
            return;
        }

        // 拖动开始
        if (actionState != 0) {
            // 改变背景颜色和选择器颜色等
            if (null != viewHolder) {
                View contentLayout = viewHolder.itemView.findViewById(R.id.task_layout2);
                contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_task_drag_backgroud));
            }
            // Changes the row background and vibrates for 50 ms when a drag begins.
            SoundUtils.vibrator(activity, 50);
        }
        LogHelper.i(getClass(), "onSelectedChanged");

        // 记录开始移动位置
        if (null != viewHolder) {
            // Saved so clearView can report where the drag started.
            moveFromPosition = viewHolder.getAdapterPosition();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
