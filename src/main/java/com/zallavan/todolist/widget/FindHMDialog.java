/*
 * Shows a full-width prompt that slides in at the bottom of the screen and ignores taps outside
 * it. Agreeing opens WatchDeviceActivity. Declining stores a "don't ask again" flag in SharedPre.
 * Both choices then dismiss the dialog.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.WatchDeviceActivity;
import com.zallavan.todolist.adapter.OnTaskListListener;

public class FindHMDialog extends Dialog {
    public FindHMDialog(Context context, OnTaskListListener onTaskListListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onTaskListListener = onTaskListListener;
    }

    private Context context;
    private OnTaskListListener onTaskListListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_hm);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.from_bot_anim);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WatchDeviceActivity.class);
                // The activity receives fromFind set to true, which tells it this prompt opened
                // it.
                intent.putExtra("fromFind", true);
                context.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.dont_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stores the opt-out under hm_dont_ask_again. This dialog never reads the
                // flag.
                SharedPre.instance().setBoolean("hm_dont_ask_again", true);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The size is set after super.show(), so the window built by show exists and its theme
        // width is replaced.
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero padding on the decor view lets the layout reach both screen edges at MATCH_PARENT
        // width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

}
