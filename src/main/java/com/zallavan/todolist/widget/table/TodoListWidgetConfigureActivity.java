/*
 * Decides whether a newly placed widget may be added, reporting the result to the launcher through
 * setResult before finishing. The result starts out cancelled, so every early exit leaves the
 * widget unplaced. A missing or invalid widget id ends the screen at once, and a missing "token"
 * sends the user to LaunchActivity. When the isDoublemint flag is false, the screen stays open
 * with a button that opens MainActivity. Only when both checks pass does it return RESULT_OK
 * carrying the widget id.
 */
package com.zallavan.todolist.widget.table;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.LaunchActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.util.LogHelper;

/**
 * 添加小部件时第一个界面
 * */

public class TodoListWidgetConfigureActivity extends Activity {
    /**
     * Starts at 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras
     * fails the check below.
     */
    int mAppWidgetId = 0;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.todo_list_widget_configure);

        // Set first so that back presses and the early finish() calls below report cancellation
        // and the host drops the widget.
        setResult(RESULT_CANCELED);

        LogHelper.i(getClass(), "HabitWidgetConfigure  onCreate");

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            LogHelper.i(getClass(), "HabitWidgetConfigure  mAppWidgetId = "+mAppWidgetId);
        }

        if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            LogHelper.i(getClass(), "HabitWidgetConfigure  mAppWidgetId = 0  finish");
            finish();
            return;
        }

        if(TextUtils.isEmpty(SharedPre.instance().getString("token"))){
            Intent intentLaunch = new Intent(this, LaunchActivity.class);
            startActivity(intentLaunch);
            finish();
            return;
        }

        // Here the result stays RESULT_CANCELED, and the activity waits for the button; clicking
        // it still finishes without adding the widget.
        if(!SharedPre.instance().getBoolean("isDoublemint")){
            findViewById(R.id.btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodoListWidgetConfigureActivity.this, MainActivity.class);
                    intent.putExtra("new_main_todo", 10);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            return;
        }

        // The host expects the same widget id echoed back in the OK result.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }



}
