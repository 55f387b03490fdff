package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;

/**
 * 番茄钟悬浮窗指南（第一次使用）
 * Offers the floating countdown. Either button marks the guide as shown. Opening turns on
 * "set_tomato_floating" and asks for the overlay permission; MainActivity.onResume starts the
 * bubble on the way back from the permission screen.
 */
public class FloatingGuideDialog extends Dialog {

    private FragmentActivity activity;

    public FloatingGuideDialog(FragmentActivity activity) {
        super(activity, R.style.dialog_grey_back);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_floating_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);

        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("have_tomato_floating_guide", true);
                SharedPre.instance().setBoolean("set_tomato_floating", true);
                Util.havePermissionFloating(activity);
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("have_tomato_floating_guide", true);
                dismiss();
            }
        });
    }
}
