/*
 * Shows the stored "snow" count on a settings screen and links to a notes screen and a web guide
 * page. The count is read from SharedPre in onResume, so a value changed on another screen appears
 * when the user comes back. API failures that arrive through OnApiListener are shown as toasts,
 * and successes are ignored.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;

public class SetSnowActivity extends Activity implements OnApiListener{

    private FontTextView snowNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses
        // Application.currentTheme.
        this.setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_snow);
        Util.setStatusBarWhiteColor(this);

        snowNum = findViewById(R.id.snow_num);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSnowActivity.this.finish();
            }
        });
        findViewById(R.id.snow_notes_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetSnowActivity.this,SnowNotesActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.snow_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity gets its address from the shared static Application.tempWebUrl, not
                // from an Intent extra, so the field has to be set before startActivity.
                Application.tempWebUrl = "https://www.vendor.example/todoList/guideSnow.html";
                Intent intent = new Intent(SetSnowActivity.this,WebActivity.class);
                startActivity(intent);
            }
        });
    }

    private void updateView(){
        int snow = SharedPre.instance().getInt("snow");
        // valueOf turns a stored 12 into the text "12".
        snowNum.setText(String.valueOf(snow));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here instead of in onCreate also updates the count after returning from
        // SnowNotesActivity.
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String api, Object object) {

    }

    @Override
    public void Failed(String api, int code, String msg) {
        // When code is -1 the toast shows msg alone; any other code is appended in parentheses, so
        // msg "Error" with code 500 shows "Error (500)".
        if(code != -1){
            ToastHelper.show(this,msg+" ("+code+")");
        }else{
            ToastHelper.show(this, msg);
        }
    }
}
