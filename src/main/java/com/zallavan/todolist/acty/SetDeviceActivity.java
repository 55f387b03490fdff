/*
 * Screen listing the user's devices from the server. The activity acts as its own OnApiListener:
 * it is passed both to HttpRestClient for the list request and to DeviceAdapter. Success
 * dispatches on the request tag. A list result is handed to the adapter, and a logoutDevice result
 * triggers a fresh list request. A VIP guide row is shown or hidden from the stored "isDoublemint"
 * flag each time the screen resumes.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.DeviceAdapter;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetDeviceList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;

import java.util.List;

public class SetDeviceActivity extends Activity implements OnApiListener {
    private RecyclerView recyclerView;
    private View vipGuide;

    private DeviceAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_device);
        Util.setStatusBarWhiteColor(this);
        recyclerView = findViewById(R.id.recycler);
        vipGuide = findViewById(R.id.vip_guide);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The second argument hands this activity to the adapter as its API listener, so adapter
        // requests also report through Success and Failed here.
        deviceAdapter = new DeviceAdapter(this, this);
        recyclerView.setAdapter(deviceAdapter);

        vipGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetDeviceActivity.this, Vip3Activity.class);
                // The rechargeFrom extra is set to 6 for entries from this screen; the lock screen
                // uses 5.
                intent.putExtra("rechargeFrom", 6);
                startActivity(intent);
            }
        });

        // The list is requested once on create; afterwards it is only requested again after a
        // logoutDevice success.
        getDeviceList();
    }

    private void getDeviceList() {
        HttpRestClient.api(new ApiGetDeviceList(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the guide row's visibility is re-evaluated
        // when the user comes back from Vip3Activity.
        boolean isDoublemint = SharedPre.instance().getBoolean("isDoublemint");
        if (isDoublemint) {
            vipGuide.setVisibility(View.GONE);
        } else {
            vipGuide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String tag, Object result) {
        // Tags are compared as exact strings; results with any other tag are ignored.
        if (tag.equals("todoList/getDeviceList")) {
            List deviceList = (List) result;
            deviceAdapter.addList(deviceList);
        } else if (tag.equals("todoList/logoutDevice")) {
            getDeviceList();
        }
    }

    @Override
    public void Failed(String tag, int code, String message) {
        // A code of -1 shows the message alone. Any other code is appended, e.g. message "error"
        // with code 500 becomes "error (500)".
        if (code != -1) {
            ToastHelper.show(this, message + " (" + code + ")");
        } else {
            ToastHelper.show(this, message);
        }
    }
}
