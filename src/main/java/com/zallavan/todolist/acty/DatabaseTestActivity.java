/*
 * Runs task DAO calls from AppDatabase synchronously inside button handlers and logs the results,
 * always for user id 1. It can insert a task due now or one due a few days back, list all tasks,
 * rewrite content from the text field, and query one date typed into that field.
 */
package com.zallavan.todolist.acty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavan.todolist.R;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DatabaseTestActivity extends AppCompatActivity {

    Button btnQueryAll;
    Button btnQueryByTaskId;
    EditText input;

    AppDatabase appDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_test);

        btnQueryAll = (Button) findViewById(R.id.query_all);
        btnQueryByTaskId = (Button) findViewById(R.id.query_by_task_id);
        input = (EditText) findViewById(R.id.input);

        appDatabase = AppDatabase.getInstance(getApplicationContext());
        findViewById(R.id.insert_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task task = new Task();
                long time = new Date().getTime();
                long todoTime = time;
                int anchor = appDatabase.taskDao().queryMaxAnchor(1);
                task.setUserId(1);
                task.setTaskId("taskId_" + time);
                task.setCreateLocalTime(todoTime);
                task.setStatus("add");
                task.setTaskSort(40);
                task.setAnchor(anchor + 1);
                task.setUpdateLocalTime(todoTime);
                task.setTodoTime(todoTime);
                task.setTaskContent("新任务 " + (anchor + 1));
                task.setSnowAssess(Util.getRandomNum(1,10));
                appDatabase.taskDao().insertTask(task);
                LogHelper.i(DatabaseTestActivity.this.getClass(), "insertTask Today");
            }
        });

        findViewById(R.id.insert_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Task task = new Task();
                long time = new Date().getTime();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(new Date());
                int anchor = appDatabase.taskDao().queryMaxAnchor(1);
                calendar.add(Calendar.DAY_OF_MONTH, -Util.getRandomNum(1, 5));
                task.setUserId(1);
                task.setTaskId("taskId_" + time);
                task.setCreateLocalTime(time);
                task.setStatus("add");
                task.setTaskSort(40);
                task.setAnchor(anchor + 1);
                task.setUpdateLocalTime(time);
                task.setTodoTime(calendar.getTimeInMillis());
                task.setTaskContent("新任务 " + (anchor + 1));
                task.setSnowAssess(Util.getRandomNum(1,10));
                appDatabase.taskDao().insertTask(task);
                LogHelper.i(DatabaseTestActivity.this.getClass(), "insert_random  " + calendar.getTimeInMillis());
            }
        });

        btnQueryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Task> list = appDatabase.taskDao().queryAllTasks(1);
                LogHelper.i(DatabaseTestActivity.this.getClass(), list != null ? "list " + list.toString() : "list null");
            }
        });

        findViewById(R.id.update_first_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast. Otherwise the text is written through
                // updateContentById with both numeric arguments fixed at 1.
                if (TextUtils.isEmpty(input.getText())) {
                    ToastHelper.show(DatabaseTestActivity.this, "不能为空");
                } else {
                    appDatabase.taskDao().updateContentById(1, 1, input.getText().toString());
                    LogHelper.i(DatabaseTestActivity.this.getClass(), "updateContentById");
                }
            }
        });

        findViewById(R.id.query_one_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(input.getText())) {
                    ToastHelper.show(DatabaseTestActivity.this, "不能为空");
                } else {
                    // The typed text is passed unparsed as the date argument, so it must already
                    // be in the format queryTasksByDate compares against.
                    List<Task> list = appDatabase.taskDao().queryTasksByDate(1, input.getText().toString());
                    LogHelper.i(DatabaseTestActivity.this.getClass(), "query_one_day  " + input.getText().toString());
                    LogHelper.i(DatabaseTestActivity.this.getClass(), list != null ? "list " + list.toString() : "list null");
                }
            }
        });

        findViewById(R.id.query_day_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
