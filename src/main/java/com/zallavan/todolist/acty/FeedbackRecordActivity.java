/*
 * Shows the user's past feedback in a vertical RecyclerView. onCreate builds the list and its
 * FeedbackRecordAdapter, then requests the records once through HttpRestClient with this activity
 * as the listener. Success hands the returned list to the adapter and reveals the empty view when
 * it holds nothing. Failed shows the error in a toast.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.FeedbackRecordAdapter;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetMyFeedList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.List;

public class FeedbackRecordActivity extends Activity implements OnApiListener {
    private RecyclerView recyclerView;
    private FeedbackRecordAdapter feedbackRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Application.currentTheme);

        setContentView(R.layout.activity_feedback_record);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this, R.color.grey_0);

        recyclerView = findViewById(R.id.recycler);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter must exist before the request below is sent, because Success writes straight
        // into it.
        feedbackRecordAdapter = new FeedbackRecordAdapter(this);
        recyclerView.setAdapter(feedbackRecordAdapter);

        // Fetched only in onCreate; returning to the screen does not reload the list.
        getMyFeedList();
    }


    /**
     * 获取我的反馈信息列表
     */
    private void getMyFeedList() {
        HttpRestClient.api(new ApiGetMyFeedList(), this);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void Success(String task, Object object) {
        if (task.equals("todoList/getMyFeedList")) {
            // The result object is cast unchecked to a raw List, so any other type would throw
            // here.
            List list = (List) object;
            feedbackRecordAdapter.addList(list);
            // Null and zero-size results both count as empty; the empty view is only ever shown
            // here, never hidden again.
            if (list == null || list.size() == 0) {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void Failed(String task, int errorCode, String message) {
        // Same formatting as the feedback screen: the code in parentheses unless it is -1.
        if (errorCode != -1) {
            ToastHelper.show(this, message + " (" + errorCode + ")");
        } else {
            ToastHelper.show(this, message);
        }
    }

}
