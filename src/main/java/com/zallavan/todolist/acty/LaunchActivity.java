/*
 * Entry screen that decides where the app starts: the guide on first run, otherwise the same
 * login, lock, fingerprint or main routing that GuideActivity performs.
 */
package com.zallavan.todolist.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;

public class LaunchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // GuideActivity writes false to this key on its last page, after which every launch goes
        // straight to intoMain.
        if(SharedPre.instance().getBooleanDefTrue("is_first_open_20200406")) {
            startActivity(new Intent(LaunchActivity.this, GuideActivity.class));
            LaunchActivity.this.finish();
        } else {
            intoMain();
        }

    }

    /**
     * A non-empty token selects the signed-in path, where a lock key wins over a fingerprint key;
     * every branch finishes this activity so it is not left on the back stack.
     */
    private void intoMain() {
        if(!TextUtils.isEmpty(SharedPre.instance().getString("token"))) {
            String key = SharedPre.instance().getString("lock_key");
            String fingerKey = SharedPre.instance().getString("finger_key");
            if(key != null) {
                startActivity(new Intent(LaunchActivity.this, LockActivity.class));
                LaunchActivity.this.finish();
            } else if(fingerKey != null){
                startActivity(new Intent(LaunchActivity.this, FingerprintActivity.class));
                LaunchActivity.this.finish();
            } else {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                LaunchActivity.this.finish();
            }
        } else {
            startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
            LaunchActivity.this.finish();
        }
    }
}
