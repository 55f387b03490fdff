/*
 * Feeds a RecyclerView with a day-grouped task list and turns drag and swipe gestures into
 * listener calls. addList replaces the adapter's own copy of the tasks, and while that copy is
 * empty a single loading or empty row is shown instead. onCreateViewHolder builds each task row
 * once and attaches click listeners that read the row's Task from a view tag, which
 * onBindViewHolder refreshes on every bind along with day headers, dates, flags and up to twenty
 * subtask rows. During a drag onItemMove swaps entries in place, then onItemMoveResult reads the
 * rows around the drop slot to pick a new date and sort value and reports them through
 * OnTaskListListener. Swipes only ask for confirmation and then pass the task to onDelete.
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
import com.zallavan.todolist.widget.SetRecentlyTaskDialog;
import com.zallavan.todolist.widget.SmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ListTodoTaskAdapter extends RecyclerView.Adapter<ListTodoTaskAdapter.ViewHolder> implements ItemTouchHelperAdapter{

    private static final int ITEM_TASK_TIP = 0;
    /**
     * View-type codes: getItemViewType yields ITEM_TASK for any non-empty list, and ITEM_LOADING
     * or ITEM_EMPTY for the single placeholder row otherwise; onCreateViewHolder inflates one
     * layout per code.
     */
    private static final int ITEM_TASK = 1;
    private static final int ITEM_EMPTY = 2;
    private static final int ITEM_LOADING = 3;

    /**
     * The adapter's own copy of the tasks, null until the first addList with non-null data; every
     * position-based method reads it, and onItemMove reorders it in place.
     */
    private List<Task> list;
    private Context context;
    /**
     * Stays true until addList receives non-null data, so an empty list before the first load
     * shows the loading row and afterwards the empty row.
     */
    private boolean isFirst = true;
    /**
     * Remembered from the last addList and passed on to each task's checkbox in onBindViewHolder.
     */
    private boolean isDateChange;

    /**
     * Set after construction through setOnTaskListListener; until then row clicks are ignored and
     * onItemMoveResult returns early.
     */
    private OnTaskListListener onTaskListListener;
    /**
     * Asked to reload the list after any value changes in the dialog opened from a day header's
     * settings icon.
     */
    private OnRequestUpdateListener onRequestUpdateListener;

    public ListTodoTaskAdapter(Context context, OnRequestUpdateListener onRequestUpdateListener) {
        this.context = context;
        this.onRequestUpdateListener = onRequestUpdateListener;
    }

    /**
     * Replaces the contents rather than appending: the adapter keeps its own ArrayList, clears it
     * and copies the given tasks in, so later changes to the caller's list do not reach the
     * adapter. A null argument returns before anything changes, leaving isFirst and isDateChange
     * as they were, while an empty list still counts as the first load and switches the
     * placeholder from loading to empty.
     */
    public void addList(List<Task> data, boolean isDateChange) {
        if (data == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<Task>();
        }
        this.isDateChange = isDateChange;
        list.clear();
        this.list.addAll(data);
        this.notifyDataSetChanged();
        // Cleared after the notify call; notifyDataSetChanged only requests a relayout, so the
        // rows bound afterwards already see false.
        this.isFirst = false;
    }

    public void setOnTaskListListener(OnTaskListListener onTaskListListener) {
        this.onTaskListListener = onTaskListListener;
    }

    /**
     * Each call swaps the two entries in the adapter's list and animates the move; nothing is
     * stored here, so the new order lives only in memory until onItemMoveResult runs, by which
     * time the dragged task sits at the drop position.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        LogHelper.i(getClass(), "onItemMove fromPosition = " + fromPosition + "  toPosition = " + toPosition);
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveResult(int fromPosition, int aimPosition) {
        if (list == null || list.size() == 0) {
            LogHelper.e(getClass(), "onItemMoveResult list == null || list.size() == 0  return");
            return;
        }
        // With one task there is nothing to order against; this check also guarantees that a drop
        // at position 0 has a row at position 1 to read below.
        if (list.size() == 1) {
            LogHelper.e(getClass(), "onItemMoveResult list.size() == 1  return");
            return;
        }
        if (aimPosition < 0) {
            LogHelper.e(getClass(), "onItemMoveResult aimPosition < 0  return");
            return;
        }
        // Dropping a task where it started changes nothing, so no sort change is reported.
        if (fromPosition == aimPosition) {
            LogHelper.e(getClass(), "onItemMoveResult onTaskListListener == null  return");
            return;
        }
        if (onTaskListListener == null) {
            LogHelper.e(getClass(), "onItemMoveResult onTaskListListener == null  return");
            return;
        }
        LogHelper.i(getClass(), "onItemMoveResult fromPosition = " + fromPosition + "   aimPosition = " + aimPosition + "  list.size = " + list.size());

        // Midnight today in milliseconds; every overdue test in this method compares against it.
        long todayTime = DateUtil.getZeroTime(Calendar.getInstance().getTimeInMillis());
        // False only for a drop on the last row; when there is no row below, every next* flag
        // stays false.
        boolean nextExist = list.size() > aimPosition + 1;
        boolean nextOverdue = nextExist && list.get(aimPosition + 1).getTodoTime() > 0 && list.get(aimPosition + 1).getTodoTime() < todayTime;
        boolean nextNoDate = nextExist && list.get(aimPosition + 1).getTodoTime() == 0;
        boolean nextComplete = nextExist && list.get(aimPosition + 1).isComplete();
        // Sort value of the dragged task; Util.setTaskSortWhenMove gets it with the neighbours'
        // sort values, and -1 goes in the slot of a neighbour the code leaves out.
        float taskSort = list.get(aimPosition).getTaskSort();
        float newTaskSort;
        long newTodoTime = list.get(aimPosition).getTodoTime();
        // At the top the task keeps its own date and is sorted against the row below only;
        // dropping it directly above an overdue row is refused with a toast.
        if (aimPosition == 0) {
            LogHelper.i(getClass(), "onItemMoveResult 拖动到列表首行");
            if (nextOverdue) {
                ToastHelper.show(context, R.string.tip_cannot_move_to_overdue_date);
                onTaskListListener.onTaskSortChange(0, -1, null);
                return;
            } else {
                newTaskSort = Util.setTaskSortWhenMove(taskSort, -1, list.get(aimPosition + 1).getTaskSort());
            }
        } else {
            LogHelper.i(getClass(), "onItemMoveResult 拖动到非首行");
            // The stand* values describe the row above and are read with the same overdue and
            // undated tests as the next* flags.
            float standTaskSort = list.get(aimPosition - 1).getTaskSort();
            boolean standComplete = list.get(aimPosition - 1).isComplete();
            boolean standOverdue = list.get(aimPosition - 1).getTodoTime() > 0 && list.get(aimPosition - 1).getTodoTime() < todayTime;
            boolean standNoDate = list.get(aimPosition - 1).getTodoTime() == 0;
            // With a row below, the drop sits between two rows; the cases are tried in order and
            // the first that matches wins.
            if (nextExist) {
                LogHelper.i(getClass(), "onItemMoveResult 目标位置后面有数据");
                float endTaskSort = list.get(aimPosition + 1).getTaskSort();
                long standTime = list.get(aimPosition - 1).getTodoTime();
                long selfTime = list.get(aimPosition).getTodoTime();
                long nextTime = list.get(aimPosition + 1).getTodoTime();
                // Refused as at the top, because the row below is overdue.
                if (nextOverdue) {
                    ToastHelper.show(context, R.string.tip_cannot_move_to_overdue_date);
                    onTaskListListener.onTaskSortChange(0, -1, null);
                    return;
                } else if (standOverdue && !nextOverdue && !nextNoDate) {
                    LogHelper.i(getClass(), "onItemMoveResult 拖动到 过期和正常日期的交界");
                    newTodoTime = nextTime;
                    newTaskSort = Util.setTaskSortWhenMove(taskSort, -1, endTaskSort);

                } else if (!standOverdue && !standNoDate && nextNoDate) {
                    LogHelper.i(getClass(), "onItemMoveResult 拖动到 正常日期与'没有日期列表'之间");
                    newTodoTime = standTime;
                    newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                } else if (standNoDate && nextNoDate) {
                    LogHelper.i(getClass(), "onItemMoveResult 拖动到 没有日期事件之间");
                    newTodoTime = 0;
                    newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, endTaskSort);
                } else if (standOverdue || standNoDate || nextOverdue || nextNoDate) {
                    newTaskSort = 0;
                } else {
                    // Both neighbours dated today or later: the task takes the upper row's date,
                    // while the same-day tests below compare the task's old time held in selfTime.
                    LogHelper.i(getClass(), "onItemMoveResult 拖动到 正常日期之间");
                    newTodoTime = list.get(aimPosition - 1).getTodoTime();
                    if (DateUtil.isSameDay(selfTime, standTime) && DateUtil.isSameDay(selfTime, nextTime)) {
                        LogHelper.i(getClass(), "onItemMoveResult 目标事件与前位后位 都属于同一天");
                        // When one neighbour is complete and the other is not, only the upper
                        // row's sort value is passed, e.g. an open row above and a completed row
                        // below give a sort after the open one.
                        if (standComplete == nextComplete) {
                            newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, endTaskSort);
                        } else {
                            newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                        }
                    } else if (DateUtil.isSameDay(selfTime, standTime)) {
                        LogHelper.i(getClass(), "onItemMoveResult 只与前一位是同一天，与后一位不是同一天。");
                        newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                    } else if (DateUtil.isSameDay(selfTime, nextTime)) {
                        LogHelper.i(getClass(), "onItemMoveResult 只与后一位是同一天，与前一位不是同一天。");
                        newTaskSort = Util.setTaskSortWhenMove(taskSort, -1, endTaskSort);
                    } else {
                        //如果目标事件与前后都不是同一天。
                        LogHelper.i(getClass(), "onItemMoveResult 如果目标事件与前后都不是同一天。");
                        if (DateUtil.isSameDay(standTime,nextTime)) {
                            LogHelper.i(getClass(), "onItemMoveResult 如果前位和后位是同一天。");
                            newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, endTaskSort);
                        } else{
                            LogHelper.i(getClass(), "onItemMoveResult 如果前位和后位不是同一天。");
                            //前位后位都不是同一天。
                            newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                        }
                    }
                }
            } else {
                LogHelper.i(getClass(), "onItemMoveResult 拖到了末尾");
                // Dropped at the end: below an overdue row the drop is refused without a toast;
                // below a dated row the task takes that date; below an undated row its date
                // becomes 0. In the last two cases it sorts after the upper row.
                if (standOverdue) {
                    onTaskListListener.onTaskSortChange(0, -1, null);
                    return;
                } else if (!standNoDate) {
                    LogHelper.i(getClass(), "onItemMoveResult 如果前一位是正常日期");
                    newTodoTime = list.get(aimPosition - 1).getTodoTime();
                    newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                } else {
                    newTaskSort = Util.setTaskSortWhenMove(taskSort, standTaskSort, -1);
                    newTodoTime = 0;
                }
            }
        }
        LogHelper.i(getClass(), "onItemMoveResult onTaskSortChange = " + list.get(aimPosition).getTaskContent() + "  set newTaskSort " + newTaskSort + "  newTodoTime " + newTodoTime);
        // Reports the task at aimPosition, which after the swaps is the dragged one, together with
        // the chosen time and sort; nothing is saved in this adapter.
        onTaskListListener.onTaskSortChange(newTodoTime, newTaskSort, list.get(aimPosition));
    }

    /**
     * Swiping never removes a row on its own: notifyDataSetChanged first rebinds every row so the
     * swiped one is drawn again, and the task reaches onDelete only after the confirmation dialog
     * is accepted. Negative positions, positions past the list and tasks with id 0, which the
     * click handlers send to the system calendar, stop right after the rebind.
     */
    @Override
    public void onItemDismiss(final int finalPos, int direction) {
        notifyDataSetChanged();

        if (finalPos < 0) {
            return;
        }
        if (list != null && list.size() > finalPos) {
            if (list.get(finalPos).getId() == 0) {
                return;
            }
            LogHelper.i(getClass(), "onItemDismiss 滑动删除 " + finalPos + "  taskContent = " + list.get(finalPos).getTaskContent());
            final Task dismissTask = list.get(finalPos);
            ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task)
                            + "\n" + list.get(finalPos).getTaskContent(), context.getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task is taken when the dialog opens, so it is the one that was
                            // shown in the dialog.
                            onTaskListListener.onDelete(dismissTask);
                        }
                    });
        }
    }

    /**
     * Swiping is off while the list is null or empty, so the lone loading or empty row cannot be
     * swiped.
     */
    @Override
    public boolean enabledItemViewSwipe() {
        boolean enabled = list != null && list.size() > 0;
        LogHelper.i(getClass(), "enabledItemViewSwipe " + enabled);
        return enabled;
    }

    /**
     * Holds the views of one row. For ITEM_TASK rows onCreateViewHolder fills every field; for the
     * loading and empty rows they all stay null, and onBindViewHolder only touches them for
     * ITEM_TASK.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View cellView;
        View signLayout;
        View taskLayout;
        View tomatoLink;
        View tagLayout;
        View tagSetIcon;
        View taskProgress;
        RectSmoothCheckBox smoothCheckBox;
        TextView taskSignNumber;
        View iconSubscribe;
        LinkifyTextView taskContent;
        LinkifyTextView taskDescribe;
        View taskDiv;
        View moreLayout;
        View picIcon;
        FontTextView dateText, repeatText, tagText, reminderText;
        ImageView reminderIcon, repeatIcon;
        View slideLayout;
        View priorityLine;
        View subTaskLayout;
        View subtaskShrinkLayout;
        ImageView subtaskShrinkIcon;
        FontTextView subtaskShrinkText;
        ImageView slideImage;
        /**
         * Twenty prebuilt subtask rows in the order sub_0 to sub_19; loadSubTask reads them by
         * index 0 to 19.
         */
        List<SubTaskItem> subTaskItemList;


        ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the checkbox area, checkbox and text inside one included subtask view once, so
     * binding needs no findViewById calls.
     */
    private SubTaskItem configSubItem(View sub) {
        SubTaskItem subTaskItem = new SubTaskItem();
        subTaskItem.sub = sub;
        subTaskItem.subCheckboxLayout = sub.findViewById(R.id.sub_checkbox_layout);
        subTaskItem.subCheckbox = (SmoothCheckBox) sub.findViewById(R.id.sub_checkbox);
        subTaskItem.subContent = (FontTextView) sub.findViewById(R.id.sub_content);
        return subTaskItem;
    }

    /**
     * Task rows are inflated and looked up once per holder, and their click listeners are attached
     * here rather than at bind time. Because a holder is reused for other tasks, each listener
     * reads the row's current Task from the clicked view's tag, which onBindViewHolder sets on
     * every bind. Placeholder types get a bare holder, and any type other than the three handled
     * codes returns null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view;
        if (viewType == ITEM_TASK) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_task, parent, false);
            holder = new ViewHolder(view);
            holder.taskLayout = view.findViewById(R.id.task_layout);
            holder.cellView = view.findViewById(R.id.task_layout2);
            holder.signLayout = view.findViewById(R.id.sign_layout);
            holder.taskProgress = view.findViewById(R.id.task_progress);
            holder.smoothCheckBox = (RectSmoothCheckBox) view.findViewById(R.id.checkbox);
            holder.taskSignNumber = (TextView) view.findViewById(R.id.sign_number);
            holder.iconSubscribe = view.findViewById(R.id.icon_subscribe);
            holder.taskContent = (LinkifyTextView) view.findViewById(R.id.task_content);
            holder.taskDescribe = (LinkifyTextView) view.findViewById(R.id.task_describe);
            holder.taskDiv = view.findViewById(R.id.task_div_start);
            holder.moreLayout = view.findViewById(R.id.more_layout);
            holder.picIcon = view.findViewById(R.id.pic_icon);
            holder.dateText = (FontTextView) view.findViewById(R.id.date_text);
            holder.reminderIcon = (ImageView) view.findViewById(R.id.reminder_icon);
            holder.reminderText = (FontTextView) view.findViewById(R.id.reminder_text);
            holder.repeatIcon = (ImageView) view.findViewById(R.id.repeat_icon);
            holder.repeatText = (FontTextView) view.findViewById(R.id.repeat_text);
            holder.tomatoLink = view.findViewById(R.id.tomato_link);
            holder.tagLayout = view.findViewById(R.id.tag_layout);
            holder.tagText = (FontTextView) view.findViewById(R.id.tag_text);
            holder.tagSetIcon = view.findViewById(R.id.tag_set_icon);
            holder.priorityLine = view.findViewById(R.id.priority_line);

            holder.subTaskLayout = view.findViewById(R.id.subtask_layout);
            holder.subtaskShrinkLayout = view.findViewById(R.id.subtask_shrink_layout);
            holder.subtaskShrinkIcon = (ImageView) view.findViewById(R.id.subtask_shrink_icon);
            holder.subtaskShrinkText = (FontTextView) view.findViewById(R.id.subtask_shrink_text);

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
            holder.slideImage = (ImageView) view.findViewById(R.id.slide_img);

            // The settings icon on a day header opens SetRecentlyTaskDialog; each callback stores
            // its value under a fixed preference key where it has one, then asks for the list to
            // be reloaded.
            holder.tagSetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SetRecentlyTaskDialog(context, new SetRecentlyTaskDialog.OnRecentlySetListener() {
                        @Override
                        public void onScopeChange(int scopeDays) {
                            SharedPre.instance().setInt("set_next_schedule_show_scope", scopeDays);
                            if (onRequestUpdateListener != null) {
                                onRequestUpdateListener.onListUpdate();
                            }
                        }

                        @Override
                        public void onRepeatShowNum(int maxNum) {
                            SharedPre.instance().setInt("set_repeat_task_show_max_num", maxNum);
                            if (onRequestUpdateListener != null) {
                                onRequestUpdateListener.onListUpdate();
                            }
                        }

                        @Override
                        public void onNoDateUpdate() {
                            if (onRequestUpdateListener != null) {
                                onRequestUpdateListener.onListUpdate();
                            }
                        }
                    }).show();
                }
            });

            // A task with id 0 opens the system calendar with its taskId; any other task goes to
            // onTaskSign with this row's number view and checkbox, which onBindViewHolder stores
            // under separate tag keys.
            holder.signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (task.getId() == 0) {
                        Util.openSystemCalendar(context, task.getTaskId());
                        return;
                    }
                    TextView signNumber = (TextView) v.getTag(R.string.tag_sign_number);
                    RectSmoothCheckBox smoothCheckBox = (RectSmoothCheckBox) v.getTag(R.string.tag_sign_smooth);

                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskSign(task, signNumber, smoothCheckBox);
                    }
                }
            });

            // A tap on the row body: id 0 opens the system calendar, any other task passes its
            // taskId to onTaskClick.
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (task.getId() == 0) {
                        Util.openSystemCalendar(context, task.getTaskId());
                        return;
                    }
                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskClick(task.getTaskId());
                    }
                }
            });
            // Passes the row's task on without the id check that the two listeners above make.
            holder.tomatoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (onTaskListListener != null) {
                        onTaskListListener.onTomatoLink(task);
                    }
                }
            });

            holder.subtaskShrinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    // The tag under tag_sign_number holds the isShrink value from the last bind,
                    // and storing the opposite flips the row on the next bind: a row bound with
                    // isShrink true stores 0, and after the rebind its subtasks are hidden.
                    boolean shrinkState = (Boolean) v.getTag(R.string.tag_sign_number);
                    // stored as int: 1 = expanded, 0 = collapsed
                    SubtaskUtil.addSubtaskShrinkState(task.getTaskId(), shrinkState ? 0 : 1);
                    // The flag is stored through SubtaskUtil, not on the Task, so all rows are
                    // redrawn to read it again.
                    ListTodoTaskAdapter.this.notifyDataSetChanged();
                }
            });


        } else if (viewType == ITEM_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty_task, parent, false);
            holder = new ViewHolder(view);

        } else if (viewType == ITEM_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loading, parent, false);
            holder = new ViewHolder(view);

        }
        return holder;
    }

    /**
     * Only ITEM_TASK rows are bound; placeholder rows carry no data. Each property that can vary
     * is set on every path, since the holder may still show values from another task.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TASK) {
            // These tags are what the listeners attached in onCreateViewHolder read on their next
            // click.
            final Task task = list.get(position);
            holder.cellView.setTag(task);
            holder.signLayout.setTag(task);
            holder.signLayout.setTag(R.string.tag_sign_number, holder.taskSignNumber);
            holder.signLayout.setTag(R.string.tag_sign_smooth, holder.smoothCheckBox);
            holder.tomatoLink.setTag(task);
            holder.subtaskShrinkLayout.setTag(task);

            // With more than six tasks the last row gets a 65 dp bottom margin scaled by
            // Global.density, e.g. 195 px at density 3; all other rows are reset to 0 so recycled
            // holders lose it.
            if (list.size() > 6 && position == list.size() - 1) {
                ViewUtil.reBotMarginLinearLayout(holder.taskLayout, (int) (65 * Global.density));
            } else {
                ViewUtil.reBotMarginLinearLayout(holder.taskLayout, 0);
            }

            // Header and settings icon start hidden and are shown only by the cases below.
            holder.tagLayout.setVisibility(View.GONE);
            holder.tagSetIcon.setVisibility(View.GONE);
            // The clock is read once so every date test in this bind uses the same moment.
            Date nowDate = new Date();
            // A day header appears on the first row, on a row dated today or later whose day
            // differs from the row above, and on an undated row following a dated one. Testing
            // position == 0 first keeps list.get(position - 1) from reading index -1. An overdue
            // row gets a header only at position 0, and of two undated rows in a row only the
            // first gets one.
            if (position == 0
                    || (list.size() > 0 && !DateUtil.isSameDay(list.get(position - 1).getTodoTime(), task.getTodoTime()) && task.getTodoTime() >= DateUtil.getZeroTime(nowDate.getTime()))
                    || (list.size() > 0 && list.get(position - 1).getTodoTime() > 0 && task.getTodoTime() == 0)) {

                holder.tagLayout.setVisibility(View.VISIBLE);
                holder.tagLayout.setBackgroundColor(ViewUtil.getAttrColor(context, R.attr.color_1));
                holder.tagText.setTextColor(ViewUtil.getAttrColor(context, R.attr.color_5));
                // Undated headers turn grey and show the settings icon, overdue ones turn red, and
                // the dated kinds keep the theme colours set just above.
                if (task.getTodoTime() == 0) {
                    holder.tagText.setText(context.getString(R.string.none_date));
                    holder.tagLayout.setBackgroundColor(ViewUtil.getColor(context, R.color.grey_0));
                    holder.tagText.setTextColor(ViewUtil.getColor(context, R.color.grey_4));
                    holder.tagSetIcon.setVisibility(View.VISIBLE);
                } else if (task.getTodoTime() < DateUtil.getZeroTime(nowDate.getTime())) {
                    holder.tagText.setText(context.getString(R.string.overdue_task));
                    holder.tagLayout.setBackgroundColor(ViewUtil.getColor(context, R.color.red_1));
                    holder.tagText.setTextColor(ViewUtil.getColor(context, R.color.red_5));
                } else if (DateUtil.isSameDay(nowDate.getTime(), task.getTodoTime())) {
                    // Today, tomorrow and the day after are matched with getFrontTime one and two
                    // days ahead, and each label gets the weekday appended.
                    holder.tagText.setText(context.getString(R.string.today) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 1))) {
                    holder.tagText.setText(context.getString(R.string.tomorrow) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 2))) {
                    holder.tagText.setText(context.getString(R.string.after_tomorrow) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                } else {
                    // All days after the day after tomorrow share one "next few days" header. It
                    // stays visible only when the previous row is overdue, today, tomorrow or the
                    // day after.
                    holder.tagText.setText(R.string.the_next_few_days);
                    holder.tagSetIcon.setVisibility(View.VISIBLE);
                    if (position > 0) {
                        try {
                            if (list.size() > 0) {
                                // Example: with the row above four days ahead and this row five
                                // days ahead, the header check above passes since the days differ,
                                // but this test hides the header again.
                                if (list.get(position - 1).getTodoTime() >= DateUtil.getZeroTime(nowDate.getTime())
                                        && !DateUtil.isSameDay(nowDate.getTime(), list.get(position - 1).getTodoTime())
                                        && !DateUtil.isSameDay(list.get(position - 1).getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 1))
                                        && !DateUtil.isSameDay(list.get(position - 1).getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 2))
                                        ) {
                                    holder.tagLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            //是否为以后7天的任务。
            boolean isNext7Day = false;
            try {
                isNext7Day = position >= 0
                        && list.size() > 0
                        && list.get(position).getTodoTime() > DateUtil.getZeroTime(nowDate.getTime())
                        && !DateUtil.isSameDay(nowDate.getTime(), list.get(position).getTodoTime())
                        && !DateUtil.isSameDay(list.get(position).getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 1))
                        && !DateUtil.isSameDay(list.get(position).getTodoTime(), DateUtil.getFrontTime(nowDate.getTime(), 2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogHelper.i(getClass(), "onBindViewHolder position = " + position + "  " + task.getTaskContent() + " isNext7Day = " + isNext7Day);
            // Overdue rows show their full date in red and rows past the day after tomorrow in the
            // theme colour; today, tomorrow, the day after and undated rows hide the date text.
            if (task.getTodoTime() > 0 && task.getTodoTime() < DateUtil.getZeroTime(nowDate.getTime())) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(DateUtil.getDateStrYyyyMd(context, task.getTodoTime()) + " " + DateUtil.getWeekStr(context, task.getTodoTime()));
                holder.dateText.setTextColor(ViewUtil.getColor(context, R.color.red_5));
            } else if (isNext7Day) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(DateUtil.getDateStrYyyyMd(context, task.getTodoTime()) + " " + DateUtil.getWeekStr(context, task.getTodoTime()));
                holder.dateText.setTextColor(ViewUtil.getAttrColor(context, R.attr.color_5));
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
            // The middle argument is true only for a completed task bound after an addList that
            // passed isDateChange as true.
            holder.smoothCheckBox.setChecked(task.isComplete(), (task.isComplete() && isDateChange), false);
            // The checkbox and sign number take the category colour only when this preference
            // (default on) is set, the category value is above 0 and ViewUtil returns a non-empty
            // colour string; otherwise both fall back to greys.
            boolean setFollowCategoryColorCheck = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
            String categoryColor = ViewUtil.getCategoryColor(task.getStandbyInt1());
            if (setFollowCategoryColorCheck
                    && task.getStandbyInt1() > 0
                    && !TextUtils.isEmpty(categoryColor)) {

                holder.smoothCheckBox.setColorTint(Color.parseColor(categoryColor), Color.parseColor(categoryColor));
                holder.taskSignNumber.setTextColor(Color.parseColor(categoryColor));
            } else {
                holder.smoothCheckBox.setColorTint(ViewUtil.getColor(context,R.color.grey_2), ViewUtil.getColor(context,R.color.grey_3));
                holder.taskSignNumber.setTextColor(context.getResources().getColor(R.color.grey_2));
            }

            // The sign number is always hidden here, though its colour is still set above.
            holder.taskSignNumber.setVisibility(View.GONE);

            // With set_show_sort_on_list on, the sort value is prefixed, e.g. a sort of 2.5 shows
            // as "2.5  Buy milk".
            if (SharedPre.instance().getBoolean("set_show_sort_on_list")) {
                holder.taskContent.setText(task.getTaskSort() + "  " + task.getTaskContent());
            } else {
                holder.taskContent.setText(task.getTaskContent());
            }
            // Linkify runs after setText so the links match the newly set text.
            Linkify.addLinks(holder.taskContent, Linkify.WEB_URLS);
            boolean isShowDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            // The strike-through flag is cleared first so a recycled holder does not carry it
            // over; it is set again only for completed tasks while set_show_delete_line is on
            // (default on).
            holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            if (task.isComplete()) {
                holder.tomatoLink.setVisibility(View.GONE);
                if (isShowDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_3));
            } else {
                // Open tasks show the tomato link unless set_tomato_module is off; completed tasks
                // always hide it.
                boolean tomatoModuleShow = SharedPre.instance().getBooleanDefTrue("set_tomato_module");
                if (tomatoModuleShow) {
                    holder.tomatoLink.setVisibility(View.VISIBLE);
                } else {
                    holder.tomatoLink.setVisibility(View.GONE);
                }
                if (isShowDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }
            // The description is hidden when the preference is off, when it is empty, or when it
            // holds the literal text "null".
            if (SharedPre.instance().getBooleanDefTrue("set_show_describe") && !TextUtils.isEmpty(task.getTaskDescribe()) && !task.getTaskDescribe().equals("null")) {
                holder.taskDescribe.setVisibility(View.VISIBLE);
                holder.taskDescribe.setText(task.getTaskDescribe());
            } else {
                holder.taskDescribe.setVisibility(View.GONE);
            }
            Linkify.addLinks(holder.taskDescribe, Linkify.WEB_URLS);

            // The picture icon, and the repeat icon and text below, use the same empty-or-"null"
            // test on their strings.
            if (!TextUtils.isEmpty(task.getStandbyStr3()) && !task.getStandbyStr3().equals("null")) {
                holder.picIcon.setVisibility(View.VISIBLE);
            } else {
                holder.picIcon.setVisibility(View.GONE);
            }

            // The reminder icon and time, formatted by getDateStrHmm, show only when reminderTime
            // is above 0.
            if (task.getReminderTime() > 0) {
                holder.reminderIcon.setVisibility(View.VISIBLE);
                holder.reminderText.setVisibility(View.VISIBLE);
                holder.reminderText.setText(DateUtil.getDateStrHmm(task.getReminderTime()));
            } else {
                holder.reminderIcon.setVisibility(View.GONE);
                holder.reminderText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")) {
                holder.repeatIcon.setVisibility(View.VISIBLE);
                holder.repeatText.setVisibility(View.VISIBLE);
            } else {
                holder.repeatIcon.setVisibility(View.GONE);
                holder.repeatText.setVisibility(View.GONE);
            }

            // getSnowAssess picks the priority bar: 5 to 8 orange, 9 and above red, 4 or less
            // hidden; for example 7 gives orange.
            if (task.getSnowAssess() > 4 && task.getSnowAssess() < 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.orange_5);
            } else if (task.getSnowAssess() >= 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.red_6);
            } else {
                holder.priorityLine.setVisibility(View.GONE);
            }

            // Hidden before loadSubTask runs, which shows it again when its conditions hold, so
            // these two steps must stay in this order.
            holder.taskProgress.setVisibility(View.GONE);

            // A per-task flag from SubtaskUtil wins over the global setSubtaskShrink preference:
            // -1 means none is stored and the preference (default true) decides, 1 gives true, and
            // any other value gives false.
            int subtaskShrinkState = SubtaskUtil.querySubtaskShrinkState(task.getTaskId());
            boolean isALLShrink = SharedPre.instance().getBooleanDefTrue("setSubtaskShrink");
            boolean isShrink ;
            if (subtaskShrinkState == -1){
                isShrink  = isALLShrink ;
            } else if (subtaskShrinkState == 1){
                isShrink = true;
            } else {
                isShrink = false;
            }
            // isShrink true is the state in which loadSubTask shows the subtask rows.
            loadSubTask(task, holder, task.getStandbyStr2(), isShrink);

            // Stored for the shrink button's listener, which writes the opposite value.
            holder.subtaskShrinkLayout.setTag(R.string.tag_sign_number,isShrink);
            // While subtasks show, the label reads shrink; otherwise a completed task reads
            // sub_task and an open one shows the rate string from SubtaskUtil.
            if (isShrink){
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_up_jimpness);
                holder.subtaskShrinkText.setText(R.string.shrink);
            } else {
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_down_jimpness);
                if (task.isComplete()) {
                    holder.subtaskShrinkText.setText(R.string.sub_task);
                }else{
                    // The subtask string is parsed again here just to compute the rate.
                    List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(task.getStandbyStr2());
                    String rate = SubtaskUtil.getSubtasksRate(subTaskList);
                    holder.subtaskShrinkText.setText(rate);
                }
            }
        }
    }

    /**
     * Parses the task's subtask string, hides the whole block when it holds none, and otherwise
     * fills the twenty prebuilt rows: row i shows subtask i when it exists and isShrink is true,
     * else it is hidden, so subtasks past the twentieth never get a row.
     */
    private void loadSubTask(final Task task, ViewHolder holder, final String subString, boolean isShrink) {
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subString);
        if (subTaskList.size() == 0) {
            holder.subTaskLayout.setVisibility(View.GONE);
            return;
        }
        holder.subTaskLayout.setVisibility(View.VISIBLE);
        // The progress bar needs set_show_task_progress, an open task and at least two subtasks;
        // its width is the completion rate times Global.windowsWidth, so a rate of 0.5 on a
        // 1080-pixel window gives 540, with -2 passed for the height.
        if (SharedPre.instance().getBoolean("set_show_task_progress")
                && !task.isComplete()
                && subTaskList.size() > 1) {
            holder.taskProgress.setVisibility(View.VISIBLE);
            float rateFloat = SubtaskUtil.getSubtasksRateFloat(subTaskList);
            ViewUtil.reSizeRelativeLayout(holder.taskProgress, (int) (rateFloat * Global.windowsWidth), -2);

        }
        // Runs exactly twenty times, matching the twenty views added in onCreateViewHolder.
        for (int i = 0; i < 20; i++) {
            SubTaskItem subTaskItem = holder.subTaskItemList.get(i);
            if (subTaskList.size() > i && isShrink) {
                subTaskItem.sub.setVisibility(View.VISIBLE);
                // Subtasks of a completed task show as grey text without checkboxes.
                if (task.isComplete()) {
                    subTaskItem.subCheckbox.setVisibility(View.GONE);
                } else {
                    subTaskItem.subCheckbox.setVisibility(View.VISIBLE);
                    subTaskItem.subCheckbox.setChecked(subTaskList.get(i).isComplete(), false);
                }
                if (task.isComplete() || subTaskList.get(i).isComplete()) {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_3));
                } else {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_5));
                }
                subTaskItem.subContent.setText(subTaskList.get(i).getSubtaskContent());
                // The index and checkbox go into tags so the listener knows which subtask and
                // which box it handles.
                subTaskItem.subCheckboxLayout.setTag(i);
                subTaskItem.subCheckboxLayout.setTag(R.string.tag_key, subTaskItem.subCheckbox);
                // Rebuilds the list from the subtask string captured at bind time, sets entry
                // position to the box's opposite state and packs it back for onSubTaskSign.
                // setTaskComplete is true only when set_taskcom_when_subcom is on (default on),
                // the task is open, the box is being checked and every subtask is then complete,
                // e.g. ticking the last open one of two. The box flips even without a listener,
                // with !setTaskComplete as its second argument.
                subTaskItem.subCheckboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        SmoothCheckBox checkBox = (SmoothCheckBox) view.getTag(R.string.tag_key);
                        boolean toggle = !checkBox.isChecked();
                        LogHelper.i(SubtaskUtil.class, "subtask onClick toggle to " + toggle);
                        boolean setTaskComplete = false;
                        if (onTaskListListener != null) {
                            List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subString);
                            boolean hookComplete = !checkBox.isChecked();
                            subTaskList.get(position).setComplete(hookComplete);
                            String subStr = SubtaskUtil.packageSubtasks(subTaskList);
                            setTaskComplete = SharedPre.instance().getBooleanDefTrue("set_taskcom_when_subcom") && !task.isComplete() && hookComplete && SubtaskUtil.isSubtasksComplete(subTaskList);
                            LogHelper.i(SubtaskUtil.class, "subtask onClick setTaskComplete " + setTaskComplete);
                            onTaskListListener.onSubTaskSign(task, subStr, setTaskComplete);
                        }
                        checkBox.setChecked(!checkBox.isChecked(), !setTaskComplete);
                    }
                });

            } else {
                // Hidden when the index is past the subtask count or when isShrink is false.
                subTaskItem.sub.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Views of one subtask row, built once per holder by configSubItem.
     */
    private class SubTaskItem {
        View sub;
        View subCheckboxLayout;
        SmoothCheckBox subCheckbox;
        FontTextView subContent;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Kinds are never mixed: a non-empty list yields only task rows, and a null or empty one
     * yields the single placeholder counted by getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() == 0) {
            if (isFirst){
                return ITEM_LOADING;
            }
            return ITEM_EMPTY;
        }
        return ITEM_TASK;
    }

    /**
     * One row for the placeholder when there are no tasks: null or empty gives 1, five tasks give
     * 5.
     */
    @Override
    public int getItemCount() {
        return (list == null || list.size() == 0) ? 1 : list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Implemented by the owner to reload the tasks; called after each SetRecentlyTaskDialog
     * callback.
     */
    public interface OnRequestUpdateListener{
        void onListUpdate();
    }
}
