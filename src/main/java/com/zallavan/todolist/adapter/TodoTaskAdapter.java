/*
 * Feeds a RecyclerView with to-do tasks: one loading row before the first list arrives, one empty
 * row when the list has no tasks, and otherwise one task cell per task. addList replaces the
 * adapter's own list and redraws everything. During a drag, onItemMove swaps rows live; when the
 * drag ends, onItemMoveResult works out a new sort value from the neighbouring rows and reports it
 * through OnTaskListListener. Binding reads display switches from SharedPre and per-task subtask
 * shrink state from SubtaskUtil. Clicks, subtask toggles and confirmed swipe deletes are all
 * passed to the listener, which does the saving.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LinkifyTextView;
import com.zallavan.todolist.widget.SmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoTaskAdapter extends RecyclerView.Adapter<TodoTaskAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private static final int ITEM_TASK_TIP = 0;
    /**
     * View types chosen by getItemViewType: a non-empty list makes every row ITEM_TASK, while an
     * empty or null list gives a single ITEM_LOADING or ITEM_EMPTY row.
     */
    private static final int ITEM_TASK = 1;
    private static final int ITEM_EMPTY = 2;
    private static final int ITEM_LOADING = 3;

    /**
     * Set on each addList call. For completed tasks it becomes the second flag of the check box's
     * setChecked call, under the existing animation note.
     */
    private boolean isDateChange;
    private OnTaskListListener onTaskListListener;

    /**
     * Null until the first non-null addList call. After that the adapter keeps its own ArrayList
     * and refills it in place, so later changes to the caller's list are not seen here.
     */
    private List<Task> list;
    private Context context;

    public TodoTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stays true until the first addList call with a non-null list, so an empty adapter shows the
     * loading row rather than the empty row.
     */
    private boolean isFirst = true;

    /**
     * A null list is ignored completely, and isFirst stays unchanged, so the loading row remains
     * on screen. Otherwise the contents are cleared and refilled and every row is redrawn.
     */
    public void addList(List<Task> listTemp, boolean isDateChange) {
        if (listTemp == null) return;
        if (list == null) {
            list = new ArrayList<>();
        }
        this.isDateChange = isDateChange;
        list.clear();
        list.addAll(listTemp);
        notifyDataSetChanged();
        isFirst = false;
    }

    public void setOnTaskListListener(OnTaskListListener onTaskListListener) {
        this.onTaskListListener = onTaskListListener;
    }

    /**
     * Each call swaps the two positions in the list and animates the move. Stored taskSort values
     * are not touched, so until onItemMoveResult runs, list order and sort values can disagree.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        LogHelper.i(getClass(), "onItemMove fromPosition = " + fromPosition + "  toPosition = " + toPosition);
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * @param fromPosition 拖动的起始位置
     * @param aimPosition  拖动的目标位置
     */
    @Override
    public void onItemMoveResult(int fromPosition, int aimPosition) {
        // These guards return without telling the listener. Only the rejecting branches further
        // down send the (0, -1, null) call.
        if (list == null || list.size() == 0) {
            LogHelper.e(getClass(), "onItemMoveResult list == null || list.size() == 0  return");
            return;
        }
        // With at least two rows guaranteed from here, the aimPosition == 0 branch can safely read
        // row 1.
        if (list.size() == 1) {
            LogHelper.e(getClass(), "onItemMoveResult list.size() == 1  return");
            return;
        }

        if (aimPosition < 0) {
            LogHelper.e(getClass(), "onItemMoveResult aimPosition < 0  return");
            return;
        }

        if (fromPosition == aimPosition) {
            LogHelper.e(getClass(), "onItemMoveResult fromPosition == aimPosition  return");
            return;
        }

        if (onTaskListListener == null) {
            LogHelper.e(getClass(), "onItemMoveResult onTaskListListener == null  return");
            return;
        }

        // A row with id 0 at the target is treated as a subscription event. A toast is shown and
        // the listener gets (0, -1, null), the no-change call that every rejecting branch below
        // also makes.
        if (list.size() > aimPosition) {
            if (list.get(aimPosition).getId() == 0) { //目标位置是订阅事件
                ToastHelper.show(context, R.string.tip_cannot_move_subscribe_event);
                onTaskListListener.onTaskSortChange(0, -1, null);
                return;
            }
        }

        int listSize = list.size();
        // The current sort value of the row at aimPosition is always passed as the first argument
        // to Util.setTaskSortWhenMove. In those calls, -1 for a neighbour means there is no
        // neighbour on that side.
        float playerSort = list.get(aimPosition).getTaskSort();
        // Stays -1 when no branch computes a value. Only a result of zero or more is reported at
        // the end.
        float newBotSort = -1;//新的排序值

        LogHelper.i(getClass(), "onItemMoveResult aimPosition = " + aimPosition + "  listSize = " + listSize);
        // At the top there is no neighbour above. For example, if row 1 has sort 2.5, the call is
        // setTaskSortWhenMove(playerSort, -1, 2.5). If row 1 has id 0, the move is rejected
        // instead.
        if (aimPosition == 0) {//从其他位置, 拖动到列表首行
            LogHelper.i(getClass(), "onItemMoveResult 拖动到列表首行");

            if (list.get(aimPosition + 1).getId() == 0) {//如果拖动到订阅事件区域上方
                onTaskListListener.onTaskSortChange(0, -1, null);
                return;
            }

            float sort = list.get(aimPosition + 1).getTaskSort();
            newBotSort = Util.setTaskSortWhenMove(playerSort, -1, sort);

        } else {//拖动到非0位置
            LogHelper.i(getClass(), "onItemMoveResult 拖动到非首行");
            // Sort value, id and completion state of the row just above the target.
            float sort = list.get(aimPosition - 1).getTaskSort();//"⬆"的序号
            long id = list.get(aimPosition - 1).getId();//"⬆"的id
            boolean isComplete = list.get(aimPosition - 1).isComplete();//"⬆"的完成状态

            // beforeAim is aimPosition + 1, the row below the target. Its three flags are only set
            // when that row exists, so a missing row leaves isBeforeAim false.
            int beforeAim = aimPosition + 1;
            boolean isBeforeAim = false;//"⬇"是否存在
            boolean isBeforeAimSubscribe = false;//"⬇"是否订阅事件
            boolean isAimComplete = false;//"⬇"的完成状态

            if (listSize > beforeAim) {
                isBeforeAim = true;

                if (list.get(beforeAim).getId() == 0) isBeforeAimSubscribe = true;
                if (list.get(beforeAim).isComplete()) isAimComplete = true;
            }

            // Nothing usable below the target. The loop walks upward from aimPosition - 1 to find
            // the nearest row whose id is not 0. For example, with aimPosition 4, rows 3 and 2 of
            // id 0 and row 1 a normal task, p ends as 1. If rows 0 to 3 all have id 0, found stays
            // false.
            if (!isBeforeAim || isBeforeAimSubscribe) {//拖动到了末尾, 或订阅事件区域后面了, 都视为"目标位置后面没有数据"
                LogHelper.i(getClass(), "onItemMoveResult 拖到了末尾，或订阅事件区域");
                //确定准确的⬆位置
                boolean found = false;
                int p = aimPosition - 1;
                //p左闭区间, 到0会减小为-1跳出循环!!
                for (int i = p; i >= 0; i--) {//break后, p是⬆位置
                    if (list.get(i).getId() != 0) {//上方不是订阅事件
                        found = true;
                        LogHelper.i(getClass(), "onItemMoveResult trueAimPrePosition = " + i);
                        p = i;
                        break;
                    } else {//是订阅事件
                        LogHelper.i(getClass(), "onItemMoveResult i = " + i + " is Subscribe");
                    }
                }

                if (!found) {//前面全是 订阅事件 ，return
                    LogHelper.i(getClass(), "onItemMoveResult 前面全是订阅事件");
                    onTaskListListener.onTaskSortChange(0, -1, null);
                    return;
                }
                int trueAimPrePosition = p;
                LogHelper.i(getClass(), "onItemMoveResult 获知真正的前一个非订阅事件位置是" + trueAimPrePosition);
                // The task is placed after that row, with no row following, only when both rows
                // share the same completion state. Mixed states are rejected, so a task cannot be
                // dropped at the end next to a row of the other state.
                if (!list.get(trueAimPrePosition).isComplete() && !list.get(aimPosition).isComplete()) {//⬆⬇是未完成
                    LogHelper.i(getClass(), "onItemMoveResult 末尾前一个，和目标事件本身，都是未完成的");
                    sort = list.get(trueAimPrePosition).getTaskSort();
                    newBotSort = Util.setTaskSortWhenMove(playerSort, sort, -1);//视为在data序列里, 既不是第一行, 也不是中间行, 是最后一行

                } else if (list.get(trueAimPrePosition).isComplete() && list.get(aimPosition).isComplete()) {
                    LogHelper.i(getClass(), "onItemMoveResult 末尾前一个，和目标事件本身，都是已完成的");
                    sort = list.get(trueAimPrePosition).getTaskSort();
                    newBotSort = Util.setTaskSortWhenMove(playerSort, sort, -1);

                } else {
                    onTaskListListener.onTaskSortChange(0, -1, null);
                    return;
                }

            } else {
                // Real rows exist on both sides. sort comes from the row above and sort1 from the
                // row below.
                LogHelper.i(getClass(), "onItemMoveResult 目标位置后面有数据，并且后边的数据非订阅事件");
                float sort1 = list.get(beforeAim).getTaskSort();//目标位置后面的序号

                //⬆事件 和 ⬇事件 都是未完成状态, 或者都是已完成状态, 说明正常
                if (!isComplete && !isAimComplete) {
                    LogHelper.i(getClass(), "onItemMoveResult 如果目标位置的前一个和后一个，都是未完成状态");
                    newBotSort = Util.setTaskSortWhenMove(playerSort, sort, sort1);

                } else if (!isComplete && isAimComplete) {//⬆未完成, ⬇已完成
                    LogHelper.i(getClass(), "onItemMoveResult 如果目标位置的前一个是未完成，后一个是已完成");
                    if (list.get(aimPosition).isComplete()) {//如果目标位置本身事件是 已完成
                        newBotSort = Util.setTaskSortWhenMove(playerSort, -1, sort1);//视为在完成区域第一行
                    } else {//如果目标位置本身是未完成状态
                        newBotSort = Util.setTaskSortWhenMove(playerSort, sort, -1);//视为在未完成区域最后一行
                    }

                } else {
                    LogHelper.i(getClass(), "onItemMoveResult 目标位置的前后都有事件，并且要么都是已完成，要么都是未完成");
                    newBotSort = Util.setTaskSortWhenMove(playerSort, sort, sort1);
                }
            }
        }

        if (newBotSort >= 0) {
            onTaskListListener.onTaskSortChange(list.get(aimPosition).getTodoTime(), newBotSort, list.get(aimPosition));
        }
    }

    /**
     * Every row is redrawn before any check, so the swiped row is bound again whether or not the
     * delete goes ahead. Deletion happens only in the listener, after the user confirms the
     * dialog.
     */
    @Override
    public void onItemDismiss(int pos, final int direction) {
        notifyDataSetChanged();

        if (pos < 0) return;
        if (list == null || list.size() <= pos) return;
        // Rows with id 0 cannot be deleted by swiping. They are only redrawn.
        if (list.get(pos).getId() == 0) return;//订阅事件
        // The task is taken now, so the one deleted on confirm is the one the dialog shows.
        final int finalPos = pos;
        LogHelper.i(getClass(), "onItemDismiss 滑动删除 " + pos + "  taskContent = " + list.get(finalPos).getTaskContent());
        final Task dismissTask = list.get(finalPos);

        ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task) + "\n" + list.get(finalPos).getTaskContent(), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onTaskListListener.onDelete(dismissTask);
            }
        });
    }

    /**
     * Swiping is enabled only when there are real tasks, so the single loading or empty row cannot
     * be swiped.
     */
    @Override
    public boolean enabledItemViewSwipe() {
        if (list == null || list.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Views of one of the fixed subtask rows inside a task cell. They are collected once per
     * holder so binding does not look them up again.
     */
    private class SubTaskItem {
        View sub;
        View subCheckboxLayout;
        SmoothCheckBox subCheckbox;
        FontTextView subContent;
    }

    /**
     * Looks up the check area, check box and text inside the given subtask row view.
     */
    private SubTaskItem configSubItem(View view) {
        SubTaskItem subTaskItem = new SubTaskItem();
        subTaskItem.sub = view;
        subTaskItem.subCheckboxLayout = view.findViewById(R.id.sub_checkbox_layout);
        subTaskItem.subCheckbox = view.findViewById(R.id.sub_checkbox);
        subTaskItem.subContent = view.findViewById(R.id.sub_content);
        return subTaskItem;
    }

    /**
     * Only the ITEM_TASK, ITEM_EMPTY and ITEM_LOADING branches build a holder. Click listeners are
     * attached once here and read the current Task from view tags set in onBindViewHolder, so a
     * recycled holder always acts on the task it was last bound to.
     */
    @Override
    public TodoTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_task, parent, false);
            holder = new ViewHolder(view);

            holder.taskLayout = view.findViewById(R.id.task_layout);
            holder.cellView = view.findViewById(R.id.task_layout2);
            holder.taskProgress = view.findViewById(R.id.task_progress);
            holder.signLayout = view.findViewById(R.id.sign_layout);
            holder.smoothCheckBox = view.findViewById(R.id.checkbox);

            holder.taskSignNumber = view.findViewById(R.id.sign_number);
            holder.iconSubscribe = view.findViewById(R.id.icon_subscribe);
            holder.subscribeColorPoint = view.findViewById(R.id.subscribe_color_point);
            holder.subscribeOwnerAccount = view.findViewById(R.id.subscribe_owner_account);

            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDescribe = view.findViewById(R.id.task_describe);

            holder.taskDiv = view.findViewById(R.id.task_div_start);
            holder.moreLayout = view.findViewById(R.id.more_layout);

            holder.dateText = view.findViewById(R.id.date_text);
            holder.picIcon = view.findViewById(R.id.pic_icon);
            holder.reminderIcon = view.findViewById(R.id.reminder_icon);
            holder.reminderText = view.findViewById(R.id.reminder_text);

            holder.repeatIcon = view.findViewById(R.id.repeat_icon);
            holder.repeatText = view.findViewById(R.id.repeat_text);

            holder.tomatoLink = view.findViewById(R.id.tomato_link);

            holder.priorityLine = view.findViewById(R.id.priority_line);

            holder.subTaskLayout = view.findViewById(R.id.subtask_layout);
            holder.subtaskShrinkLayout = view.findViewById(R.id.subtask_shrink_layout);
            holder.subtaskShrinkIcon = view.findViewById(R.id.subtask_shrink_icon);
            holder.subtaskShrinkText = view.findViewById(R.id.subtask_shrink_text);

            // loadSubTask reads indexes 0 to 19 of this list, so it must keep these 20 entries in
            // this order.
            holder.subTaskItemList = new ArrayList<>();
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_0)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_1)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_2)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_3)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_4)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_5)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_6)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_7)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_8)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_9)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_10)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_11)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_12)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_13)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_14)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_15)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_16)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_17)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_18)));
            holder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_19)));

            holder.slideLayout = view.findViewById(R.id.slide_layout);
            holder.slideImage = view.findViewById(R.id.slide_img);

            //打卡视图点击事件
            holder.signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing tag means the holder has not been bound to a task yet.
                    if (v.getTag() == null) return;

                    Task task = (Task) v.getTag();
                    // A row with id 0 opens the system calendar for its taskId instead of signing
                    // it. For other rows, the number view and check box stored in tags are passed
                    // on so the listener can update them.
                    if (task.getId() == 0) {//订阅事件
                        Util.openSystemCalendar(context, task.getTaskId());
                        return;
                    }

                    TextView tvNumber = (TextView) v.getTag(R.string.tag_sign_number);
                    RectSmoothCheckBox smoothCheckBox = (RectSmoothCheckBox) v.getTag(R.string.tag_sign_smooth);

                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskSign(task, tvNumber, smoothCheckBox);
                    }
                }
            });

            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    Task task = (Task) v.getTag();

                    // As with the sign area, a row with id 0 opens the system calendar, and any
                    // other row passes its taskId to the listener.
                    if (task.getId() == 0) {//订阅事件
                        Util.openSystemCalendar(context, task.getTaskId());
                        return;
                    }

                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskClick(task.getTaskId());
                    }
                }
            });


            //番茄钟
            holder.tomatoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    Task task = (Task) v.getTag();

                    if (onTaskListListener != null) {
                        onTaskListListener.onTomatoLink(task);
                    }
                }
            });

            //子任务展开收起
            holder.subtaskShrinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    Task task = (Task) v.getTag();
                    // The tag holds the isShrink value from the last bind. The opposite is stored
                    // as 0 or 1, and on the next bind a stored 1 means isShrink is true. For
                    // example, true stores 0, and the rebind shows false. notifyDataSetChanged
                    // rebinds every row so the change takes effect.
                    boolean isShrink = (Boolean) v.getTag(R.string.tag_sign_number); //用收起 表示 展开和收起

                    //switch shrink
                    int state = isShrink ? 0 : 1; //反一下
                    SubtaskUtil.addSubtaskShrinkState(task.getTaskId(), state);
                    notifyDataSetChanged();
                }
            });

        } else if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty_task, parent, false);
            holder = new ViewHolder(view);
            holder.emptyImage = view.findViewById(R.id.empty_image);
            holder.emptyText = view.findViewById(R.id.empty_text);

        } else if (viewType == ITEM_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loading, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    /**
     * Only task rows are bound here. Because holders are recycled, each view set in one branch is
     * also reset in the other.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TASK) {

            //列表较长时, 最后一项留出底部空白
            if (list.size() > 5 && position == list.size() - 1) {
                ViewUtil.reBotMarginLinearLayout(holder.taskLayout, (int) (Global.density * 65));
            } else {
                ViewUtil.reBotMarginLinearLayout(holder.taskLayout, 0);
            }

            Task task = list.get(position);
            // These tags are what the click listeners from onCreateViewHolder read.
            holder.cellView.setTag(task);
            holder.signLayout.setTag(task);
            holder.signLayout.setTag(R.string.tag_sign_number, holder.taskSignNumber);
            holder.signLayout.setTag(R.string.tag_sign_smooth, holder.smoothCheckBox);
            holder.tomatoLink.setTag(task);
            holder.subtaskShrinkLayout.setTag(task);

            // Ids above 0 are shown as normal tasks. Any other id goes to the subscription layout.
            if (task.getId() > 0) {
                holder.iconSubscribe.setVisibility(View.GONE);
                holder.smoothCheckBox.setVisibility(View.VISIBLE);
                holder.subscribeColorPoint.setVisibility(View.GONE);
                holder.subscribeOwnerAccount.setVisibility(View.GONE);

                //打卡动画
                holder.smoothCheckBox.setChecked(task.isComplete(), task.isComplete() && isDateChange, false);

                //使用 分类颜色
                boolean isSetUsingCategoryColor = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
                String c = ViewUtil.getCategoryColor(task.getStandbyInt1());
                if (isSetUsingCategoryColor && task.getStandbyInt1() > 0 && !TextUtils.isEmpty(c)) {
                    holder.smoothCheckBox.setColorTint(Color.parseColor(c), Color.parseColor(c));
                    holder.taskSignNumber.setTextColor(Color.parseColor(c));
                } else {
                    holder.smoothCheckBox.setColorTint(ViewUtil.getColor(context, R.color.grey_2), ViewUtil.getColor(context, R.color.grey_3));
                    holder.taskSignNumber.setTextColor(context.getResources().getColor(R.color.grey_2));
                }

                //显示编号
                boolean isShowTaskNumber = SharedPre.instance().getBooleanDefTrue("set_show_task_number");
                if (isShowTaskNumber) {
                    holder.taskSignNumber.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    if (list.size() >= 3 && position == 0) {
                        holder.taskSignNumber.setText("!!");
                    } else if (list.size() >= 3 && position == 1) {
                        holder.taskSignNumber.setText("!");
                    } else {
                        holder.taskSignNumber.setText(String.valueOf(position + 1));
                    }
                } else {
                    holder.taskSignNumber.setVisibility(View.GONE);
                }

            } else {//订阅事件
                holder.iconSubscribe.setVisibility(View.VISIBLE);
                holder.smoothCheckBox.setVisibility(View.GONE);
                holder.taskSignNumber.setVisibility(View.GONE);

                holder.subscribeColorPoint.setVisibility(View.VISIBLE);
                try {
                    // standbyInt5 is applied as the colour filter of the colour dot. Any exception
                    // is printed and binding goes on.
                    holder.subscribeColorPoint.setColorFilter(task.getStandbyInt5());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(task.getStandbyStr5())) {
                    holder.subscribeOwnerAccount.setVisibility(View.VISIBLE);
                    holder.subscribeOwnerAccount.setText(task.getStandbyStr5());
                } else {
                    holder.subscribeOwnerAccount.setVisibility(View.GONE);
                }
            }


            if (SharedPre.instance().getBoolean("set_show_sort_on_list")) {
                // With this switch on, the sort value is put before the text. For example, sort
                // 2.5 and content "Buy milk" show "2.5  Buy milk".
                holder.taskContent.setText(task.getTaskSort() + "  " + task.getTaskContent());
            } else {
                holder.taskContent.setText(task.getTaskContent());
            }
            Linkify.addLinks(holder.taskContent, Linkify.WEB_URLS);
            boolean isRemoveDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            // The strike-through flag is cleared first because the holder may have been bound to a
            // completed task before. It is added back only for a completed task with the
            // preference on.
            holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (task.isComplete()) {
                holder.tomatoLink.setVisibility(View.GONE);
                if (isRemoveDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_3));
            } else {
                // The tomato link appears only on unfinished tasks with id above 0 while its
                // module preference is on. Completed tasks always hide it.
                if (SharedPre.instance().getBooleanDefTrue("set_tomato_module") && task.getId() > 0) {
                    holder.tomatoLink.setVisibility(View.VISIBLE);
                } else {
                    holder.tomatoLink.setVisibility(View.GONE);
                }
                if (isRemoveDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }

            // A description equal to the text "null" is treated like an empty one and hidden.
            if (SharedPre.instance().getBooleanDefTrue("set_show_describe") &&
                    !TextUtils.isEmpty(task.getTaskDescribe()) &&
                    !task.getTaskDescribe().equals("null")) {
                holder.taskDescribe.setVisibility(View.VISIBLE);
                holder.taskDescribe.setText(task.getTaskDescribe());
            } else {
                holder.taskDescribe.setVisibility(View.GONE);
            }

            Linkify.addLinks(holder.taskDescribe, Linkify.WEB_URLS);

            holder.dateText.setVisibility(View.GONE);

            //图片
            if (TextUtils.isEmpty(task.getStandbyStr3()) || task.getStandbyStr3().equals("null")) {//得到图片路径
                holder.picIcon.setVisibility(View.GONE);
            } else {
                holder.picIcon.setVisibility(View.VISIBLE);
            }

            //提醒
            if (task.getReminderTime() > 0) {
                holder.reminderIcon.setVisibility(View.VISIBLE);
                holder.reminderText.setVisibility(View.VISIBLE);
                holder.reminderText.setText(DateUtil.getDateStrHmm(task.getReminderTime()));
            } else {
                holder.reminderIcon.setVisibility(View.GONE);
                holder.reminderText.setVisibility(View.GONE);
            }

            //重复
            if (TextUtils.isEmpty(task.getStandbyStr1()) || task.getStandbyStr1().equals("null")) {//得到重复
                holder.repeatIcon.setVisibility(View.GONE);
                holder.repeatText.setVisibility(View.GONE);
            } else {
                holder.repeatIcon.setVisibility(View.VISIBLE);
                holder.repeatText.setVisibility(View.VISIBLE);
            }

            //优先级显示
            if (task.getSnowAssess() > 4 && task.getSnowAssess() < 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.orange_5);

            } else if (task.getSnowAssess() >= 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.red_6);

            } else {
                holder.priorityLine.setVisibility(View.GONE);
            }

            //进度
            holder.taskProgress.setVisibility(View.GONE);

            boolean defShrink = SharedPre.instance().getBooleanDefTrue("setSubtaskShrink");
            int state = SubtaskUtil.querySubtaskShrinkState(task.getTaskId());
            // A stored state of -1 means this task has no saved choice, so the preference (default
            // true) decides. Any other value is true only when it equals 1.
            boolean isShrink = (state == -1) ? defShrink : (state == 1);

            //子任务
            loadSubTask(task, holder, task.getStandbyStr2(), isShrink);
            // The tag_sign_number key is reused on this view to hand isShrink to the shrink click
            // listener.
            holder.subtaskShrinkLayout.setTag(R.string.tag_sign_number, isShrink);
            // When isShrink is true, loadSubTask lists the subtask rows and the label reads as
            // shrink. When false, the rows are hidden and the label shows either the subtask title
            // for a completed task or the completion rate of its subtasks.
            if (isShrink) {
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_up_jimpness);
                holder.subtaskShrinkText.setText(R.string.shrink);

            } else {
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_down_jimpness);
                if (task.isComplete()) {
                    holder.subtaskShrinkText.setText(R.string.sub_task);
                } else {
                    //子任务 完成进度
                    List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(task.getStandbyStr2());
                    String p = SubtaskUtil.getSubtasksRate(subTaskList);
                    holder.subtaskShrinkText.setText(p);
                }

            }

        }
    }

    /**
     * 加载子任务节点
     */
    private void loadSubTask(final Task task, ViewHolder holder, final String content, boolean isShrink) {
        // content is the packed subtask string from standbyStr2. With no subtasks, the whole area
        // is hidden and the progress bar stays hidden.
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(content);

        if (subTaskList.size() == 0) {
            holder.subTaskLayout.setVisibility(View.GONE);
            return;
        }

        holder.subTaskLayout.setVisibility(View.VISIBLE);

        boolean isShowProgress = SharedPre.instance().getBoolean("set_show_task_progress");
        // The bar is shown only for an unfinished task with more than one subtask while the
        // progress preference is on. Its width is window width times the completion rate, so a
        // rate of 0.5 on a 1080 px window gives 540 px. The -2 height is wrap_content.
        if (isShowProgress && !task.isComplete() && subTaskList.size() > 1) {
            holder.taskProgress.setVisibility(View.VISIBLE);
            float p = SubtaskUtil.getSubtasksRateFloat(subTaskList);
            ViewUtil.reSizeRelativeLayout(holder.taskProgress, (int) (Global.windowsWidth * p), -2);
        }

        // Only the 20 fixed rows exist, so subtasks past index 19 are never shown. A row is
        // visible only when its index has a subtask and isShrink is true. Otherwise it is hidden,
        // which also clears rows left over from a recycled holder.
        for (int i = 0; i < 20; i++) {//子任务
            final int finalPos = i;
            final SubTaskItem subTaskItem = holder.subTaskItemList.get(i);

            if (subTaskList.size() > finalPos && isShrink) {
                subTaskItem.sub.setVisibility(View.VISIBLE);
                // A completed parent hides all subtask check boxes. Finished subtasks, or any
                // subtask of a completed parent, get the lighter grey text.
                if (task.isComplete()) {
                    subTaskItem.subCheckbox.setVisibility(View.GONE);
                } else {
                    subTaskItem.subCheckbox.setVisibility(View.VISIBLE);
                    subTaskItem.subCheckbox.setChecked(subTaskList.get(finalPos).isComplete(), false);
                }

                if (task.isComplete() || subTaskList.get(finalPos).isComplete()) {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_3));
                } else {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_5));
                }

                subTaskItem.subContent.setText(subTaskList.get(finalPos).getSubtaskContent());

                // The row index and check box are stored in tags. The listener is set again on
                // each bind so it captures this bind's task and content.
                subTaskItem.subCheckboxLayout.setTag(finalPos);
                subTaskItem.subCheckboxLayout.setTag(R.string.tag_key, subTaskItem.subCheckbox);
                subTaskItem.subCheckboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured content is parsed again, the tapped subtask is set to the
                        // opposite of the box's current state, and the list is repacked. The check
                        // box itself is not changed here.
                        int num = (int) v.getTag();
                        SmoothCheckBox checkBox = (SmoothCheckBox) v.getTag(R.string.tag_key);
                        boolean needChange = checkBox.isChecked();
                        LogHelper.i(SubtaskUtil.class, "subtask onClick toggle to " + !needChange);

                        if (onTaskListListener != null) {
                            List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(content);
                            boolean b = !checkBox.isChecked();
                            subTaskList.get(num).setComplete(b);
                            String sub = SubtaskUtil.packageSubtasks(subTaskList);

                            boolean complete = false;
                            // The parent is marked complete only when the preference (default
                            // true) is on, the parent is unfinished, the tap checks the subtask
                            // and all subtasks are now complete. For example, with two of three
                            // done, checking the third gives complete = true.
                            if (SharedPre.instance().getBooleanDefTrue("set_taskcom_when_subcom") && !task.isComplete() && b && SubtaskUtil.isSubtasksComplete(subTaskList)) {
                                complete = true;
                            }
                            LogHelper.i(SubtaskUtil.class, "subtask onClick setTaskComplete " + complete);
                            onTaskListListener.onSubTaskSign(task, sub, complete);
                        }
                    }
                });

            } else {
                subTaskItem.sub.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Any non-empty list makes every position a task row. An empty or null list gives loading
     * until the first addList call, then empty.
     */
    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() != 0) {
            return ITEM_TASK;
        }
        if (isFirst) {
            return ITEM_LOADING;
        }
        return ITEM_EMPTY;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, so the loading or empty placeholder has a
        // place to show.
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * One holder class serves all three row types. Task fields stay null in empty and loading
     * holders, and the empty fields stay null in task holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }

        View taskLayout;
        View cellView;
        View taskProgress;//进度指示条
        View signLayout;//打卡区域
        RectSmoothCheckBox smoothCheckBox;
        View tomatoLink;//番茄钟
        LinkifyTextView taskContent;

        TextView taskSignNumber;//编号
        ImageView iconSubscribe;//订阅事件图标
        ImageView subscribeColorPoint;//订阅时, 显示颜色
        FontTextView subscribeOwnerAccount;

        LinkifyTextView taskDescribe;
        View taskDiv;
        View moreLayout;

        FontTextView dateText;
        View picIcon;
        ImageView reminderIcon;
        FontTextView reminderText;
        ImageView repeatIcon;
        FontTextView repeatText;

        View priorityLine;//优先级显示

        View subTaskLayout;
        List<SubTaskItem> subTaskItemList;
        View subtaskShrinkLayout;
        ImageView subtaskShrinkIcon;
        FontTextView subtaskShrinkText;

        View slideLayout;
        ImageView slideImage;

        ImageView emptyImage;
        FontTextView emptyText;
    }
}
