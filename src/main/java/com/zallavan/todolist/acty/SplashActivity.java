/*
 * Locks phones to portrait, applies the theme and layout, then starts LaunchActivity and finishes
 * at once so this screen does not stay on the back stack.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.Util;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices that Util.isPad reports as pads keep their current orientation.
        if (!Util.isPad(this) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_splash);

        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }
}
