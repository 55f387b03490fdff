/*
 * Shows task search results in a RecyclerView: a full task cell per task, or a single placeholder
 * cell from cell_empty_search when no list or an empty list was loaded. addList copies results
 * into the adapter's own list and redraws everything. onCreateViewHolder looks up each cell's
 * views once and attaches click listeners that read the bound Task from view tags.
 * onBindViewHolder sets those tags and draws the task from SharedPre display settings. Taps on the
 * sign box, cell, tomato link and subtask checkboxes go to the OnTaskListListener, while the
 * subtask show/hide toggle saves its state through SubtaskUtil and redraws the list.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LinkifyTextView;
import com.zallavan.todolist.widget.SmoothCheckBox;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskAdapter extends RecyclerView.Adapter<SearchTaskAdapter.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; only ITEM_TASK and ITEM_EMPTY are ever
     * returned.
     */
    private static final int ITEM_TASK_TIP = 0;
    private static final int ITEM_TASK = 1;
    private static final int ITEM_EMPTY = 2;

    private Context context;
    private List<Task> list;
    private OnTaskListListener onTaskListListener;
    /**
     * Stored by addList and read only when binding the main checkbox: a completed task's second
     * setChecked argument is true only when the current list was loaded with this flag set.
     */
    private boolean isDateChange;

    public SearchTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and keeps the current rows, while an empty list clears them and
     * leads to the single placeholder row.
     */
    public void addList(List<Task> list, boolean isDateChange) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        this.isDateChange = isDateChange;

        // The rows are copied into the adapter's own list, so clearing or changing the caller's
        // list later does not change what is shown.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
        LogHelper.i(getClass(), getClass().getSimpleName() + " list.size = " + this.list.size());
    }

    public void setOnTaskListListener(OnTaskListListener onTaskListListener) {
        this.onTaskListListener = onTaskListListener;
    }

    /**
     * Only holders built for ITEM_TASK have these fields filled; a placeholder holder leaves all
     * of them null, and binding never touches them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View taskLayout;
        View cellView;
        ImageView slideImage;
        View slideLayout;
        View moreLayout, tomatoLink, subTaskLayout, subtaskShrinkLayout;
        ImageView repeatIcon, reminderIcon, subtaskShrinkIcon;
        FontTextView repeatText, reminderText, dateText, subtaskShrinkText;
        View signLayout, priorityLine, taskProgress;
        RectSmoothCheckBox smoothCheckBox;
        TextView taskSignNumber;
        List<SubTaskItem> subTaskItemList;
        LinkifyTextView taskContent;
        LinkifyTextView taskDescribe;
        View taskDiv, picIcon;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the views of one subtask row so binding does not have to search for them again on
     * every bind.
     */
    private class SubTaskItem {
        View sub, subCheckboxLayout;
        FontTextView subContent;
        SmoothCheckBox subCheckbox;
    }

    /**
     * Looks up the checkbox area, checkbox and text inside one of the sub_N rows of the cell
     * layout.
     */
    private SubTaskItem configSubItem(View sub) {
        SubTaskItem subItem = new SubTaskItem();
        subItem.sub = sub;
        subItem.subCheckboxLayout = sub.findViewById(R.id.sub_checkbox_layout);
        subItem.subCheckbox = sub.findViewById(R.id.sub_checkbox);
        subItem.subContent = sub.findViewById(R.id.sub_content);
        return subItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_task, parent, false);
            holder = new ViewHolder(view);
            holder.taskLayout = view.findViewById(R.id.task_layout);
            holder.cellView = view.findViewById(R.id.task_layout2);
            holder.signLayout = view.findViewById(R.id.sign_layout);
            holder.taskProgress = view.findViewById(R.id.task_progress);
            holder.smoothCheckBox = view.findViewById(R.id.checkbox);
            holder.taskSignNumber = view.findViewById(R.id.sign_number);
            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDescribe = view.findViewById(R.id.task_describe);
            holder.taskDiv = view.findViewById(R.id.task_div_start);
            holder.moreLayout = view.findViewById(R.id.more_layout);
            holder.picIcon = view.findViewById(R.id.pic_icon);
            holder.dateText = view.findViewById(R.id.date_text);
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
            // Exactly 20 subtask rows are created (sub_0 to sub_19); loadSubTask indexes this list
            // from 0 to 19, so the two counts must stay equal.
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

            // Listeners are attached once per holder, but the Task comes from tags that
            // onBindViewHolder replaces on every bind, so a reused cell always reports its current
            // task.
            holder.signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until the holder is first bound, so a tap at that point does
                    // nothing.
                    if (v.getTag() == null)
                        return;

                    Task task = (Task) v.getTag();
                    // The number label and checkbox of this cell are passed along so the listener
                    // can update them directly.
                    TextView tag2 = (TextView) v.getTag(R.string.tag_sign_number);
                    RectSmoothCheckBox tag3 = (RectSmoothCheckBox) v.getTag(R.string.tag_sign_smooth);
                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskSign(task, tag2, tag3);
                    }
                }
            });

            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null)
                        return;

                    Task task = (Task) v.getTag();
                    if (onTaskListListener != null) {
                        onTaskListListener.onTaskSearchClick(task.getTaskId(), task.getTodoTime());
                    }
                }
            });

            holder.tomatoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null)
                        return;

                    Task task = (Task) v.getTag();
                    if (onTaskListListener != null) {
                        onTaskListListener.onTomatoLink(task);
                    }
                }
            });

            holder.subtaskShrinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null)
                        return;

                    Task task = (Task) v.getTag();
                    // This tag holds the show/hide state computed at the last bind; true is saved
                    // as 0 and false as 1, so each tap flips the state for this task only.
                    boolean isShrink = (boolean) v.getTag(R.string.tag_sign_number);
                    SubtaskUtil.addSubtaskShrinkState(task.getTaskId(), isShrink ? 0 : 1);
                    // Redraws all rows so onBindViewHolder reads back the newly saved state.
                    notifyDataSetChanged();
                }
            });
        } else if (viewType == ITEM_TASK_TIP) {

        } else if (viewType == ITEM_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty_search, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type decides whether this is a task row; the placeholder row needs no binding.
        int type = getItemViewType(position);
        if (type == ITEM_TASK) {
            Task task = list.get(position);
            holder.cellView.setTag(task);
            holder.signLayout.setTag(task);
            holder.signLayout.setTag(R.string.tag_sign_number, holder.taskSignNumber);
            holder.signLayout.setTag(R.string.tag_sign_smooth, holder.smoothCheckBox);
            holder.tomatoLink.setTag(task);
            holder.subtaskShrinkLayout.setTag(task);

            // The checkbox follows the task's completion every time, because a recycled cell may
            // have shown another task.
            holder.smoothCheckBox.setChecked(task.isComplete(), task.isComplete() && isDateChange, false);
            boolean isColorList = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
            String colorStr = ViewUtil.getCategoryColor(task.getStandbyInt1());
            // The category colour is used only if the setting is on (default true), the task's
            // category number is above 0 and a colour string was found; otherwise both checkbox
            // tints fall back to greys.
            if (isColorList && task.getStandbyInt1() > 0 && !TextUtils.isEmpty(colorStr)) {
                holder.smoothCheckBox.setColorTint(Color.parseColor(colorStr), Color.parseColor(colorStr));
                holder.taskSignNumber.setTextColor(Color.parseColor(colorStr));
            } else {
                holder.smoothCheckBox.setColorTint(ViewUtil.getColor(context, R.color.grey_2), ViewUtil.getColor(context, R.color.grey_3));
                holder.taskSignNumber.setTextColor(context.getResources().getColor(R.color.grey_2));
            }


            // The number is the row position plus one, so the third result shows 3; completed
            // tasks hide it.
            if (SharedPre.instance().getBooleanDefTrue("set_show_task_number")) {
                holder.taskSignNumber.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                holder.taskSignNumber.setText(String.valueOf(position + 1));
            } else {
                holder.taskSignNumber.setVisibility(View.GONE);
            }

            holder.taskContent.setText(task.getTaskContent());
            boolean delLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            // Completed tasks hide the tomato link and get grey text; open tasks show the link
            // only when the tomato setting is on. The strike-through flag is added or removed only
            // while the delete-line setting is on.
            if (task.isComplete()) {
                holder.tomatoLink.setVisibility(View.GONE);
                if (delLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_3));
            } else {
                if (SharedPre.instance().getBooleanDefTrue("set_tomato_module")) {
                    holder.tomatoLink.setVisibility(View.VISIBLE);
                } else {
                    holder.tomatoLink.setVisibility(View.GONE);
                }
                if (delLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }

            if (SharedPre.instance().getBooleanDefTrue("set_show_describe")) {
                // The description is hidden when it is empty or is the literal text "null".
                if (!TextUtils.isEmpty(task.getTaskDescribe()) && !task.getTaskDescribe().equals("null")) {
                    holder.taskDescribe.setVisibility(View.VISIBLE);
                    holder.taskDescribe.setText(task.getTaskDescribe());
                } else {
                    holder.taskDescribe.setVisibility(View.GONE);
                }
            } else {
                holder.taskDescribe.setVisibility(View.GONE);
            }

            if (task.getTodoTime() > 0) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(DateUtil.getDateStrMd2(context, task.getTodoTime()));
            } else {
                holder.dateText.setVisibility(View.GONE);
            }

            // The picture icon is shown only when standbyStr3 is non-empty and not the text
            // "null".
            if (TextUtils.isEmpty(task.getStandbyStr3()) || task.getStandbyStr3().equals("null")) {
                holder.picIcon.setVisibility(View.GONE);
            } else {
                holder.picIcon.setVisibility(View.VISIBLE);
            }

            if (task.getReminderTime() > 0) {
                holder.reminderIcon.setVisibility(View.VISIBLE);
                holder.reminderText.setVisibility(View.VISIBLE);
                holder.reminderText.setText(DateUtil.getDateStrHmm(task.getReminderTime()));
            } else {
                holder.reminderIcon.setVisibility(View.GONE);
                holder.reminderText.setVisibility(View.GONE);
            }

            // The repeat icon and label are shown only when standbyStr1 holds a value other than
            // empty or "null".
            if (TextUtils.isEmpty(task.getStandbyStr1()) || task.getStandbyStr1().equals("null")) {
                holder.repeatIcon.setVisibility(View.GONE);
                holder.repeatText.setVisibility(View.GONE);
            } else {
                holder.repeatIcon.setVisibility(View.VISIBLE);
                holder.repeatText.setVisibility(View.VISIBLE);
            }

            // Bands on snowAssess: 5 to 8 shows an orange line, 9 and above a red line, and 4 or
            // less hides it. For example, 7 is orange and 4 is hidden.
            if (task.getSnowAssess() > 4 && task.getSnowAssess() < 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.orange_5);
            } else if (task.getSnowAssess() >= 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.red_6);
            } else {
                holder.priorityLine.setVisibility(View.GONE);
            }
            // The progress bar is hidden first because loadSubTask shows it again only when its
            // own conditions hold; without this reset a recycled cell would keep the previous
            // task's bar.
            holder.taskProgress.setVisibility(View.GONE);

            // A per-task shrink state (-1 = none saved) overrides the global setting
            int shrinkState = SubtaskUtil.querySubtaskShrinkState(task.getTaskId());
            boolean isShrink = SharedPre.instance().getBooleanDefTrue("setSubtaskShrink");
            // A saved 1 forces rows shown and a saved 0 forces them hidden. For example, with the
            // global setting on and nothing saved, rows show; one tap saves 0 and the next bind
            // hides them.
            if (shrinkState != -1) {
                if (shrinkState == 1) {
                    isShrink = true;
                } else {
                    isShrink = false;
                }
            }
            // The subtasks are parsed from the task's standbyStr2 string.
            loadSubTask(task, holder, task.getStandbyStr2(), isShrink);

            // Stored here for the toggle's click listener, which saves the opposite state.
            holder.subtaskShrinkLayout.setTag(R.string.tag_sign_number, isShrink);
            if (isShrink) {
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_up_jimpness);
                holder.subtaskShrinkText.setText(R.string.shrink);
            } else {
                holder.subtaskShrinkIcon.setImageResource(R.mipmap.icon_down_jimpness);
                // When the rows are hidden, a completed task shows a plain subtask label, and an
                // open task shows a rate text built from its parsed subtasks.
                if (task.isComplete()) {
                    holder.subtaskShrinkText.setText(R.string.sub_task);
                } else {
                    String subTaskListStr = task.getStandbyStr2();
                    List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subTaskListStr);
                    String progress = SubtaskUtil.getSubtasksRate(subTaskList);
                    holder.subtaskShrinkText.setText(progress);
                }
            }
        }
    }

    /**
     * Draws up to 20 subtask rows and the optional progress bar. Rows are visible only while
     * isShrink is true.
     */
    private void loadSubTask(final Task task, ViewHolder holder, final String subTaskListStr, boolean isShrink) {
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subTaskListStr);
        // A task with no subtasks hides the whole subtask area and returns early, so the progress
        // bar stays hidden.
        if (subTaskList.size() == 0) {
            holder.subTaskLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.subTaskLayout.setVisibility(View.VISIBLE);
        }

        // The bar appears only when the progress setting is on, the task is open and it has at
        // least two subtasks.
        if (SharedPre.instance().getBoolean("set_show_task_progress")) {
            if (!task.isComplete() && subTaskList.size() > 1) {
                holder.taskProgress.setVisibility(View.VISIBLE);
                float widthPercent = SubtaskUtil.getSubtasksRateFloat(subTaskList);
                // The width is the screen width scaled by the rate; for example, a rate of 0.5
                // with a window width of 1080 gives 540.
                int widthNow = (int) (Global.windowsWidth * widthPercent);
                ViewUtil.reSizeRelativeLayout(holder.taskProgress, widthNow, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // Subtasks past the twentieth are not drawn because there are only 20 cached rows; unused
        // rows are hidden.
        for (int i = 0; i < 20; i++) {
            SubTaskItem subTaskItem = holder.subTaskItemList.get(i);
            // When isShrink is false, every row goes to the hidden branch, even for subtasks that
            // exist.
            if (subTaskList.size() > i && isShrink) {
                subTaskItem.sub.setVisibility(View.VISIBLE);
                if (task.isComplete()) {
                    subTaskItem.subCheckbox.setVisibility(View.GONE);
                } else {
                    subTaskItem.subCheckbox.setVisibility(View.VISIBLE);
                    subTaskItem.subCheckbox.setChecked(subTaskList.get(i).isComplete(), false);
                }

                // A subtask's text is greyed if it is done itself or its parent task is complete.
                if (task.isComplete() || subTaskList.get(i).isComplete()) {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_3));
                } else {
                    subTaskItem.subContent.setTextColor(context.getResources().getColor(R.color.grey_5));
                }

                subTaskItem.subContent.setText(subTaskList.get(i).getSubtaskContent());

                // The index and checkbox are stored in tags. The listener is replaced on each bind
                // because it captures this task and its subtask string.
                subTaskItem.subCheckboxLayout.setTag(i);
                subTaskItem.subCheckboxLayout.setTag(R.string.tag_key, subTaskItem.subCheckbox);
                subTaskItem.subCheckboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        SmoothCheckBox checkboxView = (SmoothCheckBox) v.getTag(R.string.tag_key);
                        // This value is only logged; the toggle below reads the checkbox again.
                        boolean isCheck = !checkboxView.isChecked();
                        LogHelper.i(SubtaskUtil.class, "subtask onClick toggle to " + isCheck);
                        boolean isComplete = false;
                        if (onTaskListListener != null) {
                            // Parses a fresh copy from the string captured at bind time, flips the
                            // tapped entry and packs the list back to a string for the listener.
                            List<SubTask> subTaskList1 = SubtaskUtil.splitSubtaskList(subTaskListStr);
                            boolean isCheck2 = !checkboxView.isChecked();
                            subTaskList1.get(position).setComplete(isCheck2);

                            String content1 = SubtaskUtil.packageSubtasks(subTaskList1);
                            // The whole task is marked complete only if the setting is on (default
                            // true), the task is still open, this tap checks the box and every
                            // subtask is now done.
                            if (SharedPre.instance().getBooleanDefTrue("set_taskcom_when_subcom") && !task.isComplete() && isCheck2 && SubtaskUtil.isSubtasksComplete(subTaskList1)) {
                                isComplete = true;
                            }
                            LogHelper.i(SubtaskUtil.class, "subtask onClick setTaskComplete " + isComplete);
                            // The listener gets the new subtask string and whether to complete the
                            // whole task.
                            onTaskListListener.onSubTaskSign(task, content1, isComplete);
                        }
                        // The checkbox flips on screen even when no listener is set. Its second
                        // argument is false when the tap also completes the whole task.
                        checkboxView.setChecked(!checkboxView.isChecked(), !isComplete);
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

    @Override
    public int getItemViewType(int position) {
        // A null or empty list is reported as the placeholder type, which matches the count of 1
        // returned below.
        if (list == null || list.size() == 0) {
            return ITEM_EMPTY;
        }
        return ITEM_TASK;
    }

    @Override
    public int getItemCount() {
        // Returns 1 instead of 0 for no results so the empty-search cell is drawn.
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
