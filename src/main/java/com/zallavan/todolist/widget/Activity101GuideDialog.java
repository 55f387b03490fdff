/*
 * Shows a centred guide dialog whose text and four images come from values stored in SharedPre
 * under the activity_101 keys. onCreate fills the views and makes the ok button dismiss the
 * dialog. Touching outside also closes it. show then stretches the window to the full screen
 * width, with the height following the content.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.squareup.picasso.Picasso;

public class Activity101GuideDialog extends Dialog {
    Context context;

    public Activity101GuideDialog(Context context) {
        // The theme passed here is dialog_grey_back; the shown code stores the context but never
        // reads it.
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ac_101_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Tapping outside the dialog cancels it, unlike AppGuideDialog, where this is false.
        setCanceledOnTouchOutside(true);
        FontTextView tvText = findViewById(R.id.text);
        ImageView ivImage1 = findViewById(R.id.image1);
        ImageView ivImage2 = findViewById(R.id.image2);
        ImageView ivImage3 = findViewById(R.id.image3);
        ImageView ivImage4 = findViewById(R.id.image4);
        String text = SharedPre.instance().getString("activity_101_text");
        // TextUtils.isEmpty covers both null and "", so a missing stored text keeps whatever text
        // the layout defines.
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }
        String imageUrl1 = SharedPre.instance().getString("activity_101_image_1");
        String imageUrl2 = SharedPre.instance().getString("activity_101_image_2");
        String imageUrl3 = SharedPre.instance().getString("activity_101_image_3");
        String imageUrl4 = SharedPre.instance().getString("activity_101_image_4");
        // Each image is forced to a square whose side is the window width minus 70 density units;
        // for example, a width of 1080 at density 3 gives 1080 - 210 = 870.
        int size = (int) (Global.windowsWidth - Global.density * 70);
        // Every image shows icon_sale while loading and again if the load fails, so a broken URL
        // still leaves a picture in place.
        Picasso.get().load(imageUrl2)
                .placeholder(R.mipmap.icon_sale)
                .error(R.mipmap.icon_sale)
                .resize(size, size)
                .into(ivImage2);
        Picasso.get().load(imageUrl3)
                .placeholder(R.mipmap.icon_sale)
                .error(R.mipmap.icon_sale)
                .resize(size, size)
                .into(ivImage3);
        Picasso.get().load(imageUrl4)
                .placeholder(R.mipmap.icon_sale)
                .error(R.mipmap.icon_sale)
                .resize(size, size)
                .into(ivImage4);
        Picasso.get().load(imageUrl1)
                .placeholder(R.mipmap.icon_sale)
                .error(R.mipmap.icon_sale)
                .resize(size, size)
                .into(ivImage1);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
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
        // Applied after super.show so they update the window's live attributes: full screen width,
        // with height set by the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Without clearing the decor view's padding, the window background's default insets would
        // keep the content from reaching the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
