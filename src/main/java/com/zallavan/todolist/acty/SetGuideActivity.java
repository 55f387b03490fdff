/*
 * Help and guide screen. One row opens AppGuideDialog, three rows open WebActivity on different
 * guide pages, and one row opens MoreAppsActivity. The more-apps row is hidden while the account's
 * stored "createTime" is at most 30 minutes old.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.AppGuideDialog;

import java.util.Date;

public class SetGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_guide);
        Util.setStatusBarWhiteColor(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //app说明弹窗
        findViewById(R.id.app_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppGuideDialog(SetGuideActivity.this).show();
            }
        });
        findViewById(R.id.guide_ivy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address goes through the static Application.tempWebUrl, and the intent
                // carries no extras, so the field must be set before startActivity. Each guide row
                // overwrites it.
                Application.tempWebUrl = "https://app.example/todoList/urlGuideIvy.html";
                Intent intent = new Intent(SetGuideActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.guide_tomato).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application.tempWebUrl = "https://app.example/todoList/guideTomato.html";
                Intent intent = new Intent(SetGuideActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.guide_snow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application.tempWebUrl = "https://app.example/todoList/guideSnow.html";
                Intent intent = new Intent(SetGuideActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.guide_more_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetGuideActivity.this, MoreAppsActivity.class);
                startActivity(intent);
            }
        });

        // Age in whole minutes since the stored "createTime", in milliseconds, truncated by
        // integer division.
        long createTime = SharedPre.instance().getLong("createTime");
        Date date = new Date();
        long between = date.getTime() - createTime;
        // For example, a between of 1,859,000 ms is 30 minutes 59 seconds, which gives 30 and
        // still hides the row. A between of 2,700,000 ms gives 45 and keeps it visible.
        long minute = between / 60 / 1000;
        LogHelper.i(getClass(), "新用户30分钟内，不显示推荐模块" + " minute = " + minute);
        // The comparison is inclusive, so the row stays hidden up to and including minute 30. Once
        // hidden it only reappears the next time this screen is created.
        if (minute <= 30) {
            findViewById(R.id.guide_more_app).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
