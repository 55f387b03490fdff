/*
 * Shows tasks as a checklist in which each row can be ticked or unticked, and keeps the ticks in
 * checkedList, index-aligned with list. addList replaces the tasks and resets every tick to
 * checked. A row click flips the tick at the position stored in the row's tag, and
 * setAllCheckedSelect sets all ticks at once. The owner reads the choices through getCheckedList,
 * matching each Boolean to the task at the same index of the list it passed in.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class MoveTodaySelectAdapter extends RecyclerView.Adapter<MoveTodaySelectAdapter.ViewHolder>{
    private static final int ITEM_LIST = 0;
    private Context context;
    private List<Task> list;
    /**
     * One Boolean per task at the same index, rebuilt along with the task list in addList.
     */
    private List<Boolean> checkedList;
    public MoveTodaySelectAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<Task> lists){
        if (lists == null) return;
        if (list == null){
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(lists);
        // A new list replaces the old one, so a list obtained earlier from getCheckedList no
        // longer follows the adapter.
        checkedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            checkedList.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects later clicks until the next
     * addList.
     */
    public List<Boolean> getCheckedList(){
        return checkedList;
    }

    /**
     * Does nothing before the first addList or when there are no tasks.
     */
    public void setAllCheckedSelect(boolean isSelect){
        if (checkedList == null || checkedList.size() == 0) return;
        for (int i = 0; i < checkedList.size(); i++){
            checkedList.set(i, isSelect);
        }
        notifyDataSetChanged();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View cellView;
        ImageView listCheckbox;
        FontTextView taskContent;
        FontTextView taskDescribe;

        ViewHolder(View v) {
            super(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        if (viewType == ITEM_LIST){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_move_today_select, parent, false);
            vh = new ViewHolder(v);
            vh.cellView = v.findViewById(R.id.task_layout);
            vh.taskContent = (FontTextView) v.findViewById(R.id.task_content);
            vh.taskDescribe = (FontTextView) v.findViewById(R.id.task_describe);
            vh.listCheckbox = (ImageView) v.findViewById(R.id.list_checkbox);

            vh.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    // The tag is the row position set at bind time. notifyDataSetChanged rebinds
                    // every row, so the tags stay current after each toggle.
                    int position = (Integer)v.getTag();
                    boolean checked = checkedList.get(position);
                    checkedList.set(position, !checked);
                    notifyDataSetChanged();
                }
            });

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_LIST){
            // Only the last row gets a 20dp bottom margin, scaled by Global.density (60 px at
            // density 3). Other rows are reset to 0 because holders are recycled.
            if (position == list.size() - 1){
                ViewUtil.reBotMarginRelativeLayout(viewHolder.cellView, (int) (20 * Global.density));
            }else {
                ViewUtil.reBotMarginRelativeLayout(viewHolder.cellView, 0);
            }
            final Task task = list.get(position);
            viewHolder.cellView.setTag(position);
            viewHolder.taskContent.setText(task.getTaskContent());
            // The description line is hidden on every row.
            viewHolder.taskDescribe.setVisibility(View.GONE);
            if (checkedList.get(position)){
                viewHolder.listCheckbox.setImageResource(R.mipmap.icon_widget_check);
            }else {
                viewHolder.listCheckbox.setImageResource(R.mipmap.icon_widget_uncheck);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_LIST;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
