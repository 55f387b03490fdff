/*
 * Declares the callbacks a task list reports to: a sort change with a new sort value, clicks,
 * checking a task or subtask, deletion, search selection and a tomato link.
 */
package com.zallavan.todolist.adapter;

import android.widget.TextView;

import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;

public interface OnTaskListListener {
    void onTaskSortChange(long taskId, float sort, Task overTask);

    void onTaskClick(String taskId);

    void onTaskSign(Task task, TextView tvRemark, RectSmoothCheckBox checkTask);

    void onSubTaskSign(Task task, String subTask, boolean isSign);

    void onDelete(Task task);

    void onTaskSearchClick(String keyword, long searchTaskId);

    void onTomatoLink(Task task);
}
