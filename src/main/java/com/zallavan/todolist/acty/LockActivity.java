/*
 * PIN screen with two modes, chosen by the "type" extra. In mode 2, the default, the entry is
 * compared with the stored PIN, and a match opens MainActivity. Any other mode value sets a new
 * PIN: it is entered twice, and it is stored under the lock key only when both entries match.
 * Every entry goes through onPin from the confirm button, and onPin rejects anything shorter than
 * four characters before either mode looks at it.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;

/**
 * PIN lock. Type 1 (from SetLockActivity) sets a new PIN, asked twice, into lock_key; type 2 (the
 * default, from the start) lets the right PIN through to MainActivity and refuses a wrong one.
 */
public class LockActivity extends Activity {

    private int lockType = 2;
    /**
     * In set mode this holds the first entry; empty or null means the next valid entry counts as
     * the first one.
     */
    private String firstInput;
    private FontTextView statusText;
    private FontEdit pinInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_lock);
        statusText = findViewById(R.id.status_text);
        pinInput = findViewById(R.id.pin_input);
        // A missing extra keeps the check mode, 2.
        lockType = getIntent().getIntExtra("type", 2);
        statusText.setText(lockType == 1 ? R.string.lock_set_input : R.string.lock_input);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPin(pinInput.getText().toString());
            }
        });
    }

    private void onPin(String pin) {
        // The field is cleared before checking, so every attempt starts empty whatever its
        // outcome.
        pinInput.setText("");
        // For example, "123" only shows a toast and never becomes the first entry in set mode.
        if (pin.length() < 4) {
            ToastHelper.show(this, R.string.lock_too_short);
        } else if (lockType == 2) {
            if (pin.equals(SharedPre.instance().getString(SharedPre.PASSWORD_LOCK_KEY))) {
                startActivity(new Intent(this, MainActivity.class));
                // Finishing here takes the lock screen out of the back stack behind MainActivity.
                finish();
            } else {
                statusText.setText(R.string.lock_wrong);
            }
        } else if (TextUtils.isEmpty(firstInput)) {
            firstInput = pin;
            statusText.setText(R.string.lock_set_again);
        } else if (firstInput.equals(pin)) {
            SharedPre.instance().setString(SharedPre.PASSWORD_LOCK_KEY, pin);
            ToastHelper.show(this, R.string.lock_set_success);
            finish();
        } else {
            // For example, "1234" then "1235" resets the first entry, so the next entry starts the
            // pair over.
            firstInput = null;
            statusText.setText(R.string.lock_set_mismatch);
        }
    }
}
