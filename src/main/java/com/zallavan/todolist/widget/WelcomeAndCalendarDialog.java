package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;

/**
 * 欢迎与日历提醒说明弹窗
 * Welcomes a new user after the first sync and explains that reminders go through the system
 * calendar. Agreeing stores "show_agreement", so it is shown once, and lets the caller ask for the
 * calendar permission; the guide step follows whenever the dialog closes.
 */
public class WelcomeAndCalendarDialog extends Dialog {

    private OnAgreementListener onAgreementListener;

    public WelcomeAndCalendarDialog(FragmentActivity activity, OnAgreementListener onAgreementListener) {
        super(activity, R.style.dialog_grey_back);
        this.onAgreementListener = onAgreementListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome_calendar);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The agree button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onAgreementListener != null) {
                    onAgreementListener.onShowGuide();
                }
            }
        });
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("show_agreement", true);
                if (onAgreementListener != null) {
                    onAgreementListener.onAgreeClick();
                }
                dismiss();
            }
        });
    }

    public interface OnAgreementListener {

        void onAgreeClick();

        void onShowGuide();
    }
}
