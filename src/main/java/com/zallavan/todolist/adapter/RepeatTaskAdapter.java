package com.zallavan.todolist.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个重复组的任务列表
 */

public class RepeatTaskAdapter extends RecyclerView.Adapter<RepeatTaskAdapter.ViewHolder> {
    private static final int ITEM_TASK_TIP = 0;
    /**
     * The only value getItemViewType returns, so every row uses cell_repeat_task.
     */
    private static final int ITEM_TASK = 1;

    private Context context;
    /**
     * Stays null until the first non-null addList, which getItemCount treats as empty.
     */
    private List<Task> list;

    public RepeatTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the rows unchanged; otherwise the elements are copied into the
     * adapter's own list before the refresh.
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM_TASK.
        ViewHolder holder = null;

        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_repeat_task, parent, false);
            holder = new ViewHolder(view);
            holder.cellView = view.findViewById(R.id.task_layout);
            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDate = view.findViewById(R.id.task_date);
            holder.taskDiv = view.findViewById(R.id.task_div_start);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TASK) {
            Task task = list.get(position);

            holder.cellView.setTag(task);
            holder.taskContent.setText(task.getTaskContent());
            // Defaults to true when unset. Only when it is on does binding add or remove the
            // strike-through flag; the color is set either way.
            boolean showDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                if (showDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Completed rows here use grey_2, a different shade from the recycle list's
                // grey_4.
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_2));// 已完成文字
            } else {
                if (showDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));// 未完成文字
            }
            holder.taskDate.setText(DateUtil.getDateStrYmd(task.getTodoTime()) + " " +
                    DateUtil.getWeekStr(context, task.getTodoTime()));
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero before any data has been added.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type for all positions.
        return ITEM_TASK;
    }

    /**
     * Holds the views found once in onCreateViewHolder for reuse on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView taskContent;
        FontTextView taskDate;
        View taskDiv;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
