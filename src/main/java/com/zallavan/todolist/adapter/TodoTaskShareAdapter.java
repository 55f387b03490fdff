/*
 * Renders tasks as numbered rows for a shareable view, or one placeholder row when there are no
 * tasks. addList replaces the adapter's list and triggers a full rebind, and getItemCount and
 * getItemViewType both read that list, so a null or empty list yields exactly one ITEM_EMPTY cell.
 * onCreateViewHolder inflates a task cell with fifteen fixed sub-task slots. onBindViewHolder
 * fills that cell and adds date-group headers when a stored view-mode preference is nonzero.
 * Strike-through and colours depend on each task's completion and on a stored setting.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodoTaskShareAdapter extends RecyclerView.Adapter<TodoTaskShareAdapter.ViewHolder> {

    private static final int ITEM_TASK_TIP = 0;
    private static final int ITEM_TASK = 1;
    private static final int ITEM_EMPTY = 2;

    private Context context;
    /**
     * Stays null until the first non-null addList call; every read guards against that or runs
     * only for ITEM_TASK rows, which exist only when the list is non-empty.
     */
    private List<Task> list;

    public TodoTaskShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and keeps the current rows; otherwise the old rows are cleared
     * and the new elements copied into this adapter's own ArrayList, so later changes to the
     * caller's list are not shown until the next call.
     */
    public void addList(List<Task> list) {
        if (null == list) {
            return;
        }
        if (null == this.list) this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Pairs one sub-task slot view with its sub_content text view so loadSubTask can toggle the
     * slot and set its text by index.
     */
    private SubTaskItem configSubItem(View sub) {
        SubTaskItem item = new SubTaskItem();
        item.sub = sub;
        item.subContent = sub.findViewById(R.id.sub_content);
        return item;
    }

    /**
     * Caches view lookups for a task cell; for the empty cell only itemView is set and these
     * fields stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View cellView;
        TextView taskSignNumber;
        FontTextView taskContent;
        FontTextView taskDescribe;
        View tagLayout;
        FontTextView tagText;

        View subTaskLayout;
        List<SubTaskItem> subTaskItemList;

        ViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == ITEM_TASK) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater.inflate(R.layout.cell_task_share, parent, false);
            viewHolder = new ViewHolder(view);
            viewHolder.cellView = view.findViewById(R.id.task_layout2);
            viewHolder.taskSignNumber = view.findViewById(R.id.sign_number);
            viewHolder.taskContent = view.findViewById(R.id.task_content);
            viewHolder.taskDescribe = view.findViewById(R.id.task_describe);
            viewHolder.subTaskLayout = view.findViewById(R.id.subtask_layout);
            viewHolder.tagLayout = view.findViewById(R.id.tag_layout);
            viewHolder.tagText = view.findViewById(R.id.tag_text);

            // Slots are added in order sub_0 to sub_14, so index i here is the i-th sub-task, and
            // loadSubTask's fixed bound of 15 relies on this count.
            viewHolder.subTaskItemList = new ArrayList<>();
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_0)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_1)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_2)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_3)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_4)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_5)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_6)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_7)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_8)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_9)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_10)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_11)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_12)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_13)));
            viewHolder.subTaskItemList.add(configSubItem(view.findViewById(R.id.sub_14)));

        } else if (viewType == ITEM_EMPTY) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.cell_empty_task, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TASK) {
            Task task = list.get(position);

            // Header logic runs only when the view-mode preference is nonzero; the header starts
            // hidden so a recycled holder does not keep a previous row's header.
            if (SharedPre.instance().getInt("todo_view_mode_2020217") != 0) {
                holder.tagLayout.setVisibility(View.GONE);

                long curTime = new Date().getTime();

                if (position == 0 ||
                        (list.size() > 0
                                && !DateUtil.isSameDay(list.get(position - 1).getTodoTime(), task.getTodoTime())
                                && task.getTodoTime() >= DateUtil.getZeroTime(curTime))
                        || (list.size() > 0 && list.get(position-1).getTodoTime() > 0 && task.getTodoTime() == 0)) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagLayout.setBackgroundColor(ViewUtil.getAttrColor(context, R.attr.color_1));
                    holder.tagText.setTextColor(ViewUtil.getAttrColor(context, R.attr.color_5));

                    // Labels are chosen in priority order: undated (grey), before today's midnight
                    // (red, overdue), today, tomorrow, the day after, and otherwise a shared "next
                    // few days" label; the three named days append the weekday.
                    if (task.getTodoTime() == 0) {
                        holder.tagText.setText(context.getString(R.string.none_date));
                        holder.tagLayout.setBackgroundColor(ViewUtil.getColor(context, R.color.grey_1));
                        holder.tagText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                    } else if (task.getTodoTime() < DateUtil.getZeroTime(curTime)) {
                        holder.tagText.setText(context.getString(R.string.overdue_task));
                        holder.tagLayout.setBackgroundColor(ViewUtil.getColor(context, R.color.red_1));
                        holder.tagText.setTextColor(ViewUtil.getColor(context, R.color.red_5));
                    } else if (DateUtil.isSameDay(curTime, task.getTodoTime())) {
                        holder.tagText.setText(context.getString(R.string.today) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                    } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(curTime, 1))) {
                        holder.tagText.setText(context.getString(R.string.tomorrow) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                    } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(curTime, 2))) {
                        holder.tagText.setText(context.getString(R.string.after_tomorrow) + "  " + DateUtil.getWeekStr(context, task.getTodoTime()));
                    } else {
                        holder.tagText.setText(R.string.the_next_few_days);
                        // All days beyond the day after tomorrow share one header, so it is hidden
                        // again when the previous row falls in the same bucket. Example: with
                        // today Monday and rows dated Thursday then Friday, Friday's predecessor
                        // is today or later and not today, tomorrow or the day after, so only
                        // Thursday shows the header.
                        if (position > 0) {
                            try {
                                if (list.size() > 0) {

                                    if (list.get(position - 1).getTodoTime() >= DateUtil.getZeroTime(curTime)
                                            && !(DateUtil.isSameDay(curTime, list.get(position - 1).getTodoTime())
                                            || DateUtil.isSameDay(list.get(position - 1).getTodoTime(), DateUtil.getFrontTime(curTime, 1))
                                            || DateUtil.isSameDay(list.get(position - 1).getTodoTime(), DateUtil.getFrontTime(curTime, 2)))) {
                                        holder.tagLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            holder.taskSignNumber.setTextColor(context.getResources().getColor(R.color.grey_6));
            holder.taskSignNumber.setVisibility(View.VISIBLE);
            // Numbering is one-based and follows adapter position, so row 0 shows "1.".
            holder.taskSignNumber.setText(position + 1 + ".");
            holder.taskContent.setText(task.getTaskContent());

            // The strike-through flag is only touched when this setting is on (default true); OR
            // adds it for completed tasks and AND with its complement clears it for open ones, so
            // a recycled view loses a stale strike.
            boolean delLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                if (delLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_4));
            } else {
                if (delLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }

            holder.taskDescribe.setVisibility(View.GONE);
        }

    }

    /**
     * Fills up to fifteen slots in order from the split sub-task string; unused slots are hidden,
     * and sub-tasks past the fifteenth have no slot and are not shown. A null or empty split hides
     * the whole sub-task area.
     */
    private void loadSubTask(Task task, ViewHolder holder, String subTaskStr) {
        List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(subTaskStr);
        if (null != subTaskList && subTaskList.size() != 0) {
            // Show sub task
            holder.subTaskLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 15; i++) {
                SubTaskItem item = holder.subTaskItemList.get(i);
                if (subTaskList.size() > i) {
                    item.sub.setVisibility(View.VISIBLE);

                    // Text is the darker grey_5 only when neither the parent task nor this
                    // sub-task is complete; either one being complete dims it to grey_3.
                    if (!task.isComplete() && !subTaskList.get(i).isComplete()) {
                        item.subContent.setTextColor(context.getResources().getColor(R.color.grey_5));
                    } else {
                        item.subContent.setTextColor(context.getResources().getColor(R.color.grey_3));
                    }
                    item.subContent.setText(subTaskList.get(i).getSubtaskContent());
                } else {
                    item.sub.setVisibility(View.GONE);
                }
            }
        } else {
            // Hide sub task
            holder.subTaskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {

        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not consulted: every row is a task when the list has items, and the
        // single row is the empty cell otherwise.
        if (null == list || list.size() == 0) {
            return ITEM_EMPTY;
        }
        return ITEM_TASK;
    }


    @Override
    public int getItemCount() {
        // Starts at 1 so a null or empty list still produces the one placeholder row that
        // getItemViewType marks as ITEM_EMPTY.
        int count = 1;
        if (null != list && list.size() != 0) {
            count = list.size();
        }
        return count;
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holds one sub-task slot's root view, used for visibility, and its text view.
     */
    private class SubTaskItem {
        View sub;
        FontTextView subContent;
    }

}
