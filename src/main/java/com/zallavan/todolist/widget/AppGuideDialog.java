/*
 * Shows a full-screen guide made of four fixed remote images, closed by the start button. Touching
 * outside does not close it. Every image gets the same width: the window width minus 80 density
 * units. Each height is scaled from a fixed width-to-height ratio, so the pictures keep their
 * proportions. Grey placeholders fill each slot until its picture loads, and stay if the load
 * fails.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ViewUtil;
import com.squareup.picasso.Picasso;

/**
 * 引导框
 */
public class AppGuideDialog extends Dialog {
    private Context context;

    public AppGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Touching outside does not close the guide, so the start button is the only way out that
        // this code provides.
        setCanceledOnTouchOutside(false);


        ImageView ivImage1 = findViewById(R.id.guide_image_1);
        Picasso.get().load("http://images.example/new_guide_pic3.png")
                .placeholder(R.color.grey_1)
                .error(R.color.grey_1)
                .into(ivImage1);

        // The width is the window width minus four times 20 density units; for example, 1080 - 3 *
        // 80 = 840.
        int imageTarget = (int) (Global.windowsWidth - Global.density * 20 * 4);
        // The 641 over 641 ratio keeps this image square, so its height matches the width, 840.
        int imageTargetH = (int) (imageTarget / 641f * 641);
        ViewUtil.reSizeLinearLayout(ivImage1, imageTarget, imageTargetH);


        ImageView ivImage2 = findViewById(R.id.guide_image_2);
        Picasso.get().load("http://images.example/new_guide_pic1.png")
                .placeholder(R.color.grey_1)
                .error(R.color.grey_1)
                .into(ivImage2);

        // Uses a 1008 by 672 ratio; for a width of 840, that gives 840 / 1008 * 672 = 560.
        imageTargetH = (int) (imageTarget / 1008f * 672);
        ViewUtil.reSizeLinearLayout(ivImage2, imageTarget, imageTargetH);

        ImageView ivImage3 = findViewById(R.id.guide_image_3);
        Picasso.get().load("http://images.example/new_guide_pic4.png")
                .placeholder(R.color.grey_1)
                .error(R.color.grey_1)
                .into(ivImage3);

        // Uses a 1080 by 697 ratio; for a width of 840, that gives 542.1, which truncates to 542.
        imageTargetH = (int) (imageTarget / 1080f * 697);
        ViewUtil.reSizeLinearLayout(ivImage3, imageTarget, imageTargetH);

        ImageView ivImage4 = findViewById(R.id.guide_image_4);
        Picasso.get().load("http://images.example/new_guide_pic2.png")
                .placeholder(R.color.grey_1)
                .error(R.color.grey_1)
                .into(ivImage4);

        // Uses a 1024 by 684 ratio; for a width of 840, that gives 561.09, which truncates to 561.
        imageTargetH = (int) (imageTarget / 1024f * 684);
        ViewUtil.reSizeLinearLayout(ivImage4, imageTarget, imageTargetH);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        android.view.WindowManager.LayoutParams params
                = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the other dialog, the height here also fills the screen, so the guide covers the
        // whole display.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
