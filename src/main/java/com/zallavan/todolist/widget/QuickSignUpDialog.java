/*
 * A full-screen dialog that shows the generated account and password of a quick sign-up and holds
 * back its confirm button for a short countdown. onCreate fills the texts and starts mHandler,
 * which ticks once a second until it enables the button. Confirming reports to the listener and
 * dismisses. Cancelling first drops pending ticks so the countdown stops.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zallavan.todolist.R;

/**
 * 快捷注册页面弹窗
 */

public class QuickSignUpDialog extends Dialog {

    private Context context;

    private Button goBtn;

    private FontTextView accountText;

    private FontTextView passwordText;

    private OnQuickSignUpListener onQuickSignUpListener;

    private String accountStr;

    private String passwordStr;

    public QuickSignUpDialog(Context context, String accountStr, String passwordStr, OnQuickSignUpListener onQuickSignUpListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.accountStr = accountStr;
        this.passwordStr = passwordStr;
        this.onQuickSignUpListener = onQuickSignUpListener;
    }

    /**
     * 最大限制时间
     */
    private final int CD = 4;

    /**
     * 限制时间
     */
    private int codeCountDown = CD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quick_sign_up);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        accountText = findViewById(R.id.account);
        passwordText = findViewById(R.id.password);
        goBtn = findViewById(R.id.go);
        accountText.setText(context.getString(R.string.account_, accountStr));
        passwordText.setText(context.getString(R.string.password_, passwordStr));

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuickSignUpListener != null) {
                    onQuickSignUpListener.onClick();
                }
                QuickSignUpDialog.this.dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending delayed tick stops the countdown from touching the button
                // after the dialog closes.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                QuickSignUpDialog.this.dismiss();
            }
        });

        // The first tick runs at once. mHandler is already set, because field initializers run
        // when the dialog is constructed.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions MATCH_PARENT, set after super.show() so they override the theme's size,
        // make the dialog cover the screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //设置window窗口的属性
        getWindow().setAttributes(lp);
    }

    // 按钮倒计时，结束后才可点击
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                // From CD = 4, the first tick shows (3), then (2), (1) and (0) a second apart. The
                // fifth tick, about four seconds in, enables the button and resets the counter.
                if (codeCountDown <= 0) {
                    goBtn.setEnabled(true);
                    goBtn.setText(R.string.signup_then_login);
                    goBtn.setBackgroundResource(R.drawable.green_btn_5);
                    codeCountDown = CD;
                } else {
                    codeCountDown--;
                    if (goBtn.isEnabled()) {
                        goBtn.setEnabled(false);
                    }
                    goBtn.setBackgroundResource(R.drawable.green_disenable_btn_5);
                    goBtn.setText(context.getString(R.string.signup_then_login) + "(" + codeCountDown + ")");
                    // Each tick schedules the next one only while the count is above zero, so the
                    // chain ends after the enabling tick.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    public interface OnQuickSignUpListener {

        void onClick();
    }



}
