/*
 * A centred dialog showing the caller's text resource with two buttons: the go button opens
 * Vip3Activity carrying the caller's rechargeFrom code and closes the dialog, the cancel button
 * only closes it. The views are looked up in onCreate, so the text and listeners are set when the
 * dialog is first created for showing.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.todolist.R;
import com.zallavan.todolist.acty.Vip3Activity;

/**
 * 会员引导弹窗
 * Shows why a feature needs membership. The open button starts Vip3Activity with the caller's
 * code as "rechargeFrom", so the purchase page knows which limit sent the user there.
 */
public class VipGuideDialog extends Dialog {

    /**
     * Kept to build and start the intent; it can be any Context, which is why the click checks for
     * an Activity.
     */
    private Context context;

    private int textRes;

    private int rechargeFrom;

    public VipGuideDialog(Context context, int textRes, int rechargeFrom) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.textRes = textRes;
        this.rechargeFrom = rechargeFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        FontTextView text = findViewById(R.id.text);
        text.setText(textRes);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Vip3Activity.class);
                intent.putExtra("rechargeFrom", rechargeFrom);
                // Required when context is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The dialog closes after the start call rather than staying behind the purchase
                // page.
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
