/*
 * Shows a vertical list of entries fetched from the server. onCreate sets up the RecyclerView and
 * its adapter, then sends ApiGetSnowNotesList through HttpRestClient with this activity as the
 * listener. Success appends the returned list to the adapter when the API name matches, and Failed
 * shows the error as a toast.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.SnowNotesAdapter;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetSnowNotesList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.ArrayList;

/**
 * 雪碧录落地页
 */

public class SnowNotesActivity extends Activity implements OnApiListener {
    private RecyclerView recyclerView;
    private SnowNotesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_snow_notes);
        Util.setStatusBarWhiteColor(this);

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SnowNotesAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 获取雪碧录列表
        HttpRestClient.api(new ApiGetSnowNotesList(), this);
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
    public void Success(String API, Object object) {
        // Results for any other API name are ignored, and the payload is cast to a raw ArrayList
        // without a type check.
        if (API.equals("todoList/getSnowNotesList")) {
            ArrayList list = (ArrayList) object;
            adapter.addList(list);
        }
    }

    @Override
    public void Failed(String API, int status, String msg) {
        // With status -1 only the message is shown; otherwise the code follows in brackets, for
        // example "Timeout (500)".
        if (status != -1)
            ToastHelper.show(this, msg + " (" + status + ")");
        else
            ToastHelper.show(this, msg);
    }
}
