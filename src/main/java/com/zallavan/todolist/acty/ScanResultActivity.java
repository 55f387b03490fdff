/*
 * Confirmation screen with no logic of its own: it applies the current theme and the bar colours,
 * and both of its buttons just close it.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.Util;

/**
 * Shown after todoList/scanQrCode accepted a desktop client's login code: the sign-in is
 * finished on that client.
 */
public class ScanResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the inflated layout uses the chosen style.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_scan_result);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        // One listener is shared, so back and done behave the same.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back).setOnClickListener(close);
        findViewById(R.id.scan_result_done).setOnClickListener(close);
    }
}
