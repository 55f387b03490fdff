/*
 * Runs a fingerprint check with FingerprintManagerCompat in a mode taken from the type extra. In
 * mode 1 it sets up the lock by storing finger_key as "true" and closing; mode 2, the default,
 * acts as an unlock gate that opens MainActivity on success. Before authenticating it checks for
 * hardware and enrolled fingerprints. If either is missing in mode 2, it clears finger_key and
 * goes straight to MainActivity. authenticate reports each outcome through FingerListener, which
 * writes the message into the status text, and onDestroy cancels the held CancellationSignal.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;

public class FingerprintActivity extends Activity {

    private FingerprintManagerCompat compat;
    private CancellationSignal signal;

    private FontTextView statusText;

    /**
     * 1 means setting up the lock and 2 means unlocking; onCreate overwrites this with the intent
     * extra, which also defaults to 2.
     */
    private int lockType = 2;


    public interface FingerListener {
        public void onResult(boolean isSuccess, String msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Application.currentTheme);

        setContentView(R.layout.activity_fingerprint);

        Util.setStatusBarAttrColor(this, R.attr.color_7);
        Util.setNavigationBarAttrColor(this, R.attr.color_5);

        statusText = findViewById(R.id.status_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.mailto(FingerprintActivity.this);
            }
        });

        compat = FingerprintManagerCompat.from(this);

        lockType = getIntent().getIntExtra("type", 2);
        if (lockType == 1) {
            statusText.setText(R.string.start_set_fingerprint);
        } else {
            statusText.setText(R.string.checking_fingerprint_lock);
        }


        if (!hasFingerHard()) {
            ToastHelper.show(this, R.string.device_can_not_fingerprint);
            // In unlock mode a device that cannot read fingerprints drops the stored lock key and
            // continues to the main screen; other modes just close.
            if (lockType == 2) {
                SharedPre.instance().setString("finger_key", null);
                intoMain();
            } else {
                finish();
            }
            // Returning here means authenticate never runs, so signal stays null and onDestroy
            // skips cancelling.
            return;
        }

        if (!hasFingerInput()) {
            ToastHelper.show(this, R.string.device_have_no_fingerprint);
            if (lockType == 2) {
                SharedPre.instance().setString("finger_key", null);
                intoMain();
            } else {
                finish();
            }
            return;
        }

        authenticate(new FingerprintActivity.FingerListener() {
            @Override
            public void onResult(boolean isSuccess, String msg) {

                statusText.setText(msg);

                // Failures only update the status text and leave the screen open; a plain mismatch
                // does not end the scan, so another finger can be tried.
                if (isSuccess) {

                    SharedPre.instance().setString("finger_key", "true");

                    if (lockType == 1) {
                        ToastHelper.show(FingerprintActivity.this, R.string.set_fingerprint_success);
                        finish();
                    } else {
                        intoMain();
                    }

                }

            }
        });
    }


    private void intoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    public boolean hasFingerHard() {
        // Below API 23 the answer is false without asking the manager.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (compat == null) {
            return false;
        }
        //硬件支持
        return compat.isHardwareDetected();
    }


    public boolean hasFingerInput() {

        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (compat == null) {
            return false;
        }
        //已录入指纹
        return compat.hasEnrolledFingerprints();
    }


    public void authenticate(final FingerListener listener) {

        signal = new CancellationSignal();
        // Passes no crypto object, flags 0 and a null handler; the signal is kept in a field so
        // that onDestroy can cancel a scan still running.
        compat.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (listener != null) {
                    listener.onResult(false, getString(R.string.multiple_errors_stop_fingerprint));
                }
            }

            @Override
            public void onAuthenticationFailed() {

                if (listener != null) {
                    listener.onResult(false, getString(R.string.fingerprint_mismatch));
                }
            }


            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

                if (listener != null) {
                    listener.onResult(true, getString(R.string.validation_successful));
                }
            }

        }, null);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // In unlock mode any pause, such as switching apps, finishes the gate; set-up mode
        // survives pauses.
        if (lockType == 2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a scan still in progress once the screen goes away; skipped when authenticate
        // never ran or the signal is already cancelled.
        if (signal != null && !signal.isCanceled()) {
            signal.cancel();
        }
        super.onDestroy();
    }

}
