/*
 * A centered dialog offering two payment choices. The caller may set a payType beforehand; tapping
 * either option reports that payType through the matching listener method and dismisses the
 * dialog. The window width is set to 80% of the display width.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallavan.todolist.R;

/**
 * 支付方式选择框
 */

public class PaySelectDialog extends Dialog {

    private Context context;

    private OnPaySelectListener onPaySelectListener;

    /**
     * This is read at click time, so setPayType takes effect even after the dialog is shown. It
     * defaults to 0.
     */
    private int payType = 0;

    public PaySelectDialog(Context context, OnPaySelectListener onPaySelectListener) {
        super(context);
        this.context = context;
        this.onPaySelectListener = onPaySelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_select, null);
        setContentView(view);

        view.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPaySelectListener != null) {
                    onPaySelectListener.onAlipaySelect(payType);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPaySelectListener != null) {
                    onPaySelectListener.onWechatSelect(payType);
                }
                dismiss();
            }
        });

        Window mWindow = getWindow();
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        // The width is the display width times 0.8, truncated. For example, 1080 px gives 864 px.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 设置宽度
        mWindow.setAttributes(lp);
    }

    public interface OnPaySelectListener {

        /**
         * 支付宝选项
         *
         * @param payType
         */
        void onAlipaySelect(int payType);

        /**
         * 微信支付
         *
         * @param payType
         */
        void onWechatSelect(int payType);
    }

}
