package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.DateSelectDialog;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回收站
 */

public class RecycleTaskAdapter extends RecyclerView.Adapter<RecycleTaskAdapter.ViewHolder> {
    private static final int ITEM_TASK_TIP = 0;
    /**
     * The only value getItemViewType returns, so every row is built from cell_recycle_task.
     */
    private static final int ITEM_TASK = 1;

    /**
     * Used for colors, strings and as the owner of the date picker dialog.
     */
    private Context context;
    private List<Task> list;
    /**
     * Holds the open date picker; the dismiss listener sets it back to null.
     */
    private DateSelectDialog dateSelectDialog;

    public interface OnRecycleListener {
        void onTaskClick(Task task);

        void onFetched(Task task, long todoTime);
    }

    private OnRecycleListener onRecycleListener;

    /**
     * The listener may be null; every click handler checks it before calling.
     */
    public RecycleTaskAdapter(Context context, OnRecycleListener onRecycleListener) {
        this.context = context;
        this.onRecycleListener = onRecycleListener;
    }

    /**
     * A null argument leaves the current rows as they are. Otherwise the elements are copied into
     * the adapter's own list, so later changes to the caller's list do not show until addList is
     * called again.
     */
    public void addList(List<Task> data) {
        if (data == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecycleTaskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM_TASK.
        RecycleTaskAdapter.ViewHolder holder = null;

        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recycle_task, parent, false);
            holder = new RecycleTaskAdapter.ViewHolder(view);
            holder.cellView = view.findViewById(R.id.task_layout);
            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDescribe = view.findViewById(R.id.task_describe);
            holder.repeatIcon = view.findViewById(R.id.repeat_icon);
            holder.dateText = view.findViewById(R.id.date_text);
            holder.moveToday = view.findViewById(R.id.box_move_today);
            holder.moveOriginal = view.findViewById(R.id.box_move_original);
            holder.moveSelectDate = view.findViewById(R.id.box_select_date);
            holder.taskDiv = view.findViewById(R.id.task_div_start);

            // These listeners are created once per holder and read the task from the tag at click
            // time, so a recycled holder reports whichever task it is bound to now.
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (onRecycleListener != null) {
                        onRecycleListener.onTaskClick(task);
                    }
                }
            });

            holder.moveToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (onRecycleListener != null) {
                        // Restores with the current moment, including the time of day, not the
                        // start of the day.
                        onRecycleListener.onFetched(task, Calendar.getInstance().getTimeInMillis());
                    }
                }
            });

            holder.moveOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (onRecycleListener != null) {
                        onRecycleListener.onFetched(task, task.getTodoTime());
                    }
                }
            });

            holder.moveSelectDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    final Task task = (Task) v.getTag();

                    // A new picker is built on each tap, starting at the current time.
                    dateSelectDialog = new DateSelectDialog(context, Calendar.getInstance().getTimeInMillis());
                    if (!dateSelectDialog.isShowing()) {
                        dateSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dateSelectDialog = null;
                            }
                        });
                        // Only onSelect reports back; cancelling or choosing repeat in the picker
                        // leaves the task where it is.
                        dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                            @Override
                            public void onSelect(long time) {
                                if (onRecycleListener != null) {
                                    onRecycleListener.onFetched(task, time);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRepeat() {

                            }
                        });
                        dateSelectDialog.show();
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleTaskAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TASK) {
            Task task = list.get(position);

            // All four clickable views get the same task, because their shared listeners have no
            // other way to know which row was tapped.
            holder.cellView.setTag(task);
            holder.moveToday.setTag(task);
            holder.moveOriginal.setTag(task);
            holder.moveSelectDate.setTag(task);

            holder.taskContent.setText(task.getTaskContent());
            // The preference reads as true when unset. The strike-through flag is only set or
            // cleared when it is on, while the text color is applied in both cases.
            boolean showDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                if (showDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_4));// 已完成文字
            } else {
                if (showDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));// 未完成文字
            }

            // A description that is empty or holds the literal text "null" counts as absent, and
            // the view is hidden.
            if (TextUtils.isEmpty(task.getTaskDescribe()) || task.getTaskDescribe().equals("null")) {
                holder.taskDescribe.setVisibility(View.GONE);
            } else {
                holder.taskDescribe.setVisibility(View.VISIBLE);
                holder.taskDescribe.setText(task.getTaskDescribe());
            }

            // The repeat icon is shown when getStandbyStr1 is non-empty and not the literal text
            // "null".
            if (!TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")) {
                holder.repeatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.repeatIcon.setVisibility(View.GONE);
            }

            long today = Calendar.getInstance().getTimeInMillis();
            if (task.getTodoTime() <= 0) {
                holder.dateText.setText(context.getString(R.string.none_date));
            } else if (DateUtil.isSameDay(today, task.getTodoTime())) {
                holder.dateText.setText(context.getString(R.string.today) + " " +
                        DateUtil.getWeekStr(context, task.getTodoTime()));
            } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(today, 1))) {// 明天
                holder.dateText.setText(context.getString(R.string.tomorrow) + " " +
                        DateUtil.getWeekStr(context, task.getTodoTime()));
            } else if (DateUtil.isSameDay(task.getTodoTime(), DateUtil.getFrontTime(today, 2))) {// 后天
                holder.dateText.setText(context.getString(R.string.after_tomorrow) + " " +
                        DateUtil.getWeekStr(context, task.getTodoTime()));
            } else {// 显示日期
                holder.dateText.setText(DateUtil.getDateStrYyyyMd(context, task.getTodoTime()) + " " +
                        DateUtil.getWeekStr(context, task.getTodoTime()));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Keeps RecyclerView's default id.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first non-null addList.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecycleTaskAdapter.ViewHolder holder) {
        // No extra cleanup when a row is recycled.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type for all positions.
        return ITEM_TASK;
    }

    /**
     * Caches the views looked up in onCreateViewHolder so that binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView taskContent;
        FontTextView taskDescribe;
        ImageView repeatIcon;
        FontTextView dateText;
        FontTextView moveToday;
        FontTextView moveOriginal;
        FontTextView moveSelectDate;
        View taskDiv;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
