/*
 * A guide dialog shown centered on the grey-back style, closed by its single button.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.todolist.R;

/**
 * 多端版本引导页面
 */

public class MultiPlatformGuideDialog extends Dialog {

    Context context;

    public MultiPlatformGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multi_platform);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Outside touches do not close it, so it goes away through the learn_more button or the
        // back key.
        this.setCanceledOnTouchOutside(false);
        findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiPlatformGuideDialog.this.dismiss();
            }
        });

    }
}
