/*
 * Dialog that announces a prize from a RequestLotteryNum. It loads the prize image with Picasso
 * and shows a message built from the prize name. The go button calls the OnGetListener before
 * dismissing, and cancel only dismisses. lotteryNum must be non-null because onCreate reads it
 * without a check.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.RequestLotteryNum;
import com.squareup.picasso.Picasso;

public class LotteryGetDialog extends Dialog {

    private ImageView imageView;
    private FontTextView textView;

    private Context context;
    private RequestLotteryNum lotteryNum;
    private OnGetListener onGetListener;

    public LotteryGetDialog(Context context, RequestLotteryNum lotteryNum, OnGetListener l) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.lotteryNum = lotteryNum;
        this.onGetListener = l;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_lottery_get);
        getWindow().getAttributes().gravity = 17;
        setCanceledOnTouchOutside(false);

        imageView = (ImageView) findViewById(R.id.pic_image);
        textView = (FontTextView) findViewById(R.id.text);

        // The image is requested only for a non-empty URL; otherwise the image view keeps what the
        // layout gives it. Grey shows while loading and on failure.
        if (!TextUtils.isEmpty(lotteryNum.getImageUrl())) {
            Picasso.get()
                    .load(lotteryNum.getImageUrl())
                    .placeholder(R.color.grey_0)
                    .error(R.color.grey_0)
                    .into(imageView);
        }

        textView.setText("恭喜您，获得" + lotteryNum.getName() + "！");

        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; when it is null, the button only dismisses.
                if (onGetListener != null)
                    onGetListener.onGet();

                dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Callback run only from the go button, before the dialog is dismissed.
     */
    public interface OnGetListener{
        void onGet();
    }
}
