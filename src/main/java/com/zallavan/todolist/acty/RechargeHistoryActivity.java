/*
 * Lists the user's recharge history. onCreate sets up a vertical RecyclerView with a
 * RechargeHistoryAdapter and sends the history request once. The result arrives in Success as a
 * List and is passed to the adapter, and an empty or null list reveals the empty view. Success
 * also shows a toast for an exchangeLottery result, a request this class never sends itself.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.RechargeHistoryAdapter;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetRechargeHistory;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.List;

public class RechargeHistoryActivity extends Activity implements OnApiListener {

    private RecyclerView recyclerView;
    private RechargeHistoryAdapter rechargeHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_recharge_history);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this, R.color.grey_0);

        recyclerView = findViewById(R.id.recycler);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        rechargeHistoryAdapter = new RechargeHistoryAdapter(this, this);
        recyclerView.setAdapter(rechargeHistoryAdapter);

        // The history is fetched only here; returning to the screen does not reload it.
        getRechargeHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getRechargeHistory(){
        HttpRestClient.api(new ApiGetRechargeHistory(), this);
    }

    @Override
    public void Success(String api, Object result) {
        if (api.equals("todoList/getRechargeHistory")) {
            // The list goes to the adapter before the emptiness check, so a null result is also
            // passed to addList.
            List list = (List) result;
            rechargeHistoryAdapter.addList(list);
            if(list == null || list.size() == 0) findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else if (api.equals("todoList/exchangeLottery")) {
            ToastHelper.show(this, R.string.exchange_success);
        }
    }

    @Override
    public void Failed(String api, int errorCode, String msg) {
        // An errorCode of -1 shows the message alone; any other code is appended in brackets.
        if (errorCode != -1) ToastHelper.show(this, msg + " (" + errorCode + ")");
        else ToastHelper.show(this, msg);
    }
}
