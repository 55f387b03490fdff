/*
 * Edits a task's subtasks in a RecyclerView, where each row has a checkbox, an editable text and a
 * delete control. Edits are written straight into the list of SubTask objects that getList
 * returns. Row controls find their item through a position stored in view tags during binding, so
 * each change in order or size is followed by notifyDataSetChanged to rebind and refresh those
 * tags. The drag callback drives onItemMove and onItemMoveResult, and reViewSubLayout hides the
 * outer subtask container whenever the list is empty.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubTaskAdapter
        extends RecyclerView.Adapter<SubTaskAdapter.ViewHolder> implements SubTaskItemTouchHelperAdapter {
    private static final int ITEM_SUB_TASK = 0;
    private List<SubTask> list;
    private Context context;
    private RecyclerView subtaskRecyclerView;
    /**
     * Time in milliseconds of the last "press again to delete" prompt; one value for the whole
     * adapter rather than one per row.
     */
    private long mExitTime;
    private View subTaskLayout;

    public SubTaskAdapter(Context context, RecyclerView subtaskRecyclerView, View subTaskLayout) {
        this.context = context;
        this.subtaskRecyclerView = subtaskRecyclerView;
        this.subTaskLayout = subTaskLayout;
    }

    /**
     * Replaces the rows with a copy of the given elements, then shows or hides the container; a
     * null list is ignored.
     */
    public void addList(List<SubTask> todoList) {
        if (todoList == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        this.list.addAll(todoList);
        notifyDataSetChanged();
        reViewSubLayout();
    }

    /**
     * Hides the container for an empty or missing list and shows it otherwise; the visibility
     * check only skips a redundant set.
     */
    private void reViewSubLayout() {
        if (list == null || list.size() == 0) {
            subTaskLayout.setVisibility(View.GONE);
        } else {
            if (subTaskLayout.getVisibility() != View.VISIBLE) {
                subTaskLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends an unchecked subtask, animates only the new row, scrolls toward the end and shows
     * the container once the list is no longer empty.
     */
    public void addNewSubTask(String str) {
        list.add(new SubTask(false, str));
        notifyItemInserted(list.size() - 1);
        subtaskRecyclerView.smoothScrollToPosition(list.size());
        reViewSubLayout();
    }

    public List<SubTask> getList() {
        return list;
    }

    /**
     * Swaps the two items for each step of a drag; row tags keep their old positions until
     * onItemMoveResult rebinds every row.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveResult(int position) {
        // Rebinds all rows after a drop so each row's tags match its new position; an exception
        // from the refresh is only printed.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SmoothCheckBox smoothCheckBox;
        View cellView, checkboxClick, delete;
        FontEdit subtaskEdit;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public SubTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubTaskAdapter.ViewHolder vh = null;
        View v;
        switch (viewType) {
            case ITEM_SUB_TASK:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_sub_task, parent, false);
                vh = new SubTaskAdapter.ViewHolder(v);
                vh.cellView = v.findViewById(R.id.sub_task_layout);
                vh.subtaskEdit = v.findViewById(R.id.task_sub_edit);
                vh.checkboxClick = v.findViewById(R.id.checkbox_click);
                vh.smoothCheckBox = v.findViewById(R.id.checkbox);
                vh.delete = v.findViewById(R.id.task_sub_delete);

                // The position comes from the tag set in onBindViewHolder; the size check ignores
                // a tag past the end, and the full refresh re-tags the rows below the removed one.
                vh.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        String listStr = list.toString();
                        LogHelper.i(SubtaskUtil.class, "subtask delete position " + position + " list" + listStr);
                        if (list.size() > position) {
                            list.remove(position);
                            notifyDataSetChanged();
                            reViewSubLayout();
                        }
                    }
                });
                // The checkbox is taken as the first child of the click area. The item's complete
                // flag is set to the opposite of the box's current state, then the box is toggled
                // with animation, so both end up equal: an unchecked box makes the item complete
                // and checks the box.
                vh.checkboxClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        ViewGroup group = (ViewGroup) v;
                        SmoothCheckBox smoothCheckBox = (SmoothCheckBox) group.getChildAt(0);
                        boolean toggle = !smoothCheckBox.isChecked();
                        LogHelper.i(SubtaskUtil.class, "subtask onClick toggle to " + toggle);
                        if (list.size() > position) {
                            // 手动切换复选框，设置任务状态
                            list.get(position).setComplete(!smoothCheckBox.isChecked());
                            smoothCheckBox.setChecked(!smoothCheckBox.isChecked(), true);
                        }
                    }
                });
                break;
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(SubTaskAdapter.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_SUB_TASK:
                // Rows are reused, so every tag and listener is reset here for the new position.
                holder.checkboxClick.setVisibility(View.VISIBLE);
                holder.checkboxClick.setTag(position);
                holder.delete.setTag(position);
                // Passing false here, unlike the animated toggle in the click handler, sets the
                // state silently while binding.
                holder.smoothCheckBox.setChecked(list.get(position).isComplete(), false);
                // Two keyed tags let the key listener find the edit view and its current position;
                // the unkeyed tag holds the TextWatcher.
                holder.subtaskEdit.setTag(R.string.tag_key, holder.subtaskEdit);
                holder.subtaskEdit.setTag(R.string.tag_sign_number, position);

                // The old watcher must go before setText, or filling in this row's text would be
                // written into the item the view showed earlier.
                if (holder.subtaskEdit.getTag() instanceof TextWatcher)
                    holder.subtaskEdit.removeTextChangedListener((TextWatcher) holder.subtaskEdit.getTag());
                holder.subtaskEdit.setText(list.get(position).getSubtaskContent());
                TextWatcher textWatcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable et) {
                        // The position is captured at bind time; the size check skips the write
                        // once the list has shrunk below it.
                        if (list.size() > position) {
                            LogHelper.i(SubtaskUtil.class, "subtask afterTextChanged editsave position " + position);
                            list.get(position).setSubtaskContent(et.toString());
                        }
                    }
                };

                holder.subtaskEdit.addTextChangedListener(textWatcher);
                holder.subtaskEdit.setTag(textWatcher);

                if (holder.subtaskEdit.getTag(R.string.tag_2) instanceof View.OnKeyListener)
                    holder.subtaskEdit.setOnKeyListener(null);

                View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The position is read from the tag rather than captured, so it follows
                        // the latest bind of this view.
                        FontEdit editContent = (FontEdit) v.getTag(R.string.tag_key);
                        int position = (Integer) v.getTag(R.string.tag_sign_number);

                        // On Delete key release in an empty field, the first press shows a prompt
                        // and opens a 2000 ms window; a second press inside it deletes the row.
                        // For example, a prompt at t=10000 means a press at 11500 deletes, while a
                        // press at 12500 prompts again.
                        if (keyCode == KeyEvent.KEYCODE_DEL
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            // 子任务为0时连续两次点击删除，删除该子任务
                            if (TextUtils.isEmpty(editContent.getText())) {
                                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                                    ToastHelper.show(context, R.string.enter_again_to_delete);
                                    mExitTime = System.currentTimeMillis();
                                } else {
                                    String listStr = list.toString();
                                    LogHelper.i(SubtaskUtil.class, "subtask delete position " + position + " list" + listStr);
                                    if (list.size() > position) {
                                        list.remove(position);
                                        notifyDataSetChanged();
                                        reViewSubLayout();
                                        ToastHelper.show(context,R.string.deleted_sub_task);
                                    }
                                }
                            }
                        }
                        // Returning false lets the edit view still handle the key itself.
                        return false;
                    }
                };

                holder.subtaskEdit.setOnKeyListener(onKeyListener);
                // Kept under its own key so the next bind can see that a key listener was set.
                holder.subtaskEdit.setTag(R.string.tag_2, onKeyListener);
                break;
        }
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
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * There is only one view type, so onCreateViewHolder's switch always takes the ITEM_SUB_TASK
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_SUB_TASK;
    }
}
