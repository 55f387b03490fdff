/*
 * Lists tasks in a RecyclerView so the user can pick one, and reports the tapped Task to the
 * OnTaskSelectListener passed to the constructor. addList replaces the rows and redraws them. Each
 * cell shows the task text, with a strike-through and grey colour when the task is complete, and
 * the description when one is present.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectTaskAdapter extends RecyclerView.Adapter<SelectTaskAdapter.ViewHolder> {
    private static final int ITEM_TASK_TIP = 0;
    private static final int ITEM_TASK = 1;

    private Context context;
    private List<Task> list;
    private OnTaskSelectListener onSelectLsr;

    public SelectTaskAdapter(Context context, OnTaskSelectListener onSelectLsr) {
        this.context = context;
        this.onSelectLsr = onSelectLsr;
    }

    /**
     * A null argument is ignored and keeps the current rows; otherwise the rows are copied into
     * the adapter's own list.
     */
    public void addList(List<Task> list) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView taskContent;
        FontTextView taskDescribe;
        View taskDiv;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_select_task, parent, false);
            holder = new ViewHolder(view);
            holder.cellView = view.findViewById(R.id.task_layout);
            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDescribe = view.findViewById(R.id.task_describe);
            holder.taskDiv = view.findViewById(R.id.task_div);

            // Attached once per holder; it reads the Task that onBindViewHolder stores as the
            // cell's tag, and ignores taps before the first bind.
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null)
                        return;

                    Task task = (Task) v.getTag();
                    if (onSelectLsr != null) {
                        onSelectLsr.onSelect(task);
                    }
                }
            });
        } else if (viewType == ITEM_TASK_TIP) {

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TASK) {
            // The divider is hidden only under the last row; with three tasks, positions 0 and 1
            // show it and position 2 does not.
            if (position == list.size() - 1) {
                holder.taskDiv.setVisibility(View.GONE);
            } else {
                holder.taskDiv.setVisibility(View.VISIBLE);
            }
            Task task = list.get(position);
            holder.cellView.setTag(task);

            holder.taskContent.setText(task.getTaskContent());
            // The description is hidden when empty or equal to the literal text "null".
            if (!TextUtils.isEmpty(task.getTaskDescribe()) && !task.getTaskDescribe().equals("null")) {
                holder.taskDescribe.setVisibility(View.VISIBLE);
                holder.taskDescribe.setText(task.getTaskDescribe());
            } else {
                holder.taskDescribe.setVisibility(View.GONE);
            }

            // Both branches set the strike-through flag and colour, so a recycled cell never keeps
            // the previous task's style.
            if (task.isComplete()) {
                holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_4));
            } else {
                holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the task cell.
        return ITEM_TASK;
    }

    @Override
    public int getItemCount() {
        // With no list loaded yet, the adapter shows no rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Receives the Task whose cell was tapped.
     */
    public interface OnTaskSelectListener {
        void onSelect(Task task);
    }
}
