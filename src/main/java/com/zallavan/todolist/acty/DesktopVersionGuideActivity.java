/*
 * Shows a static guide screen built from remote images. Each ImageView is filled by Picasso with a
 * grey placeholder and error fallback, and sized from the screen width in Global so that it keeps
 * a fixed aspect ratio. A back control closes the screen. A vip control opens Vip3Activity, unless
 * the isDoublemint preference hides it.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.squareup.picasso.Picasso;

public class DesktopVersionGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated layout resolves the
        // current theme's attributes.
        setTheme(Application.currentTheme);

        setContentView(R.layout.activity_desktop_version_guide);
        Util.setStatusBarWhiteColor(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView topImage = findViewById(R.id.top_image);
        Picasso.get().load("http://img.example/pic_pc_version2.png")
                .placeholder(R.color.grey_1).error(R.color.grey_1).into(topImage);
        // Height follows a 720:480 ratio of the full width; a 1080-pixel-wide screen gives 1080 /
        // 720 * 480 = 720 pixels.
        ViewUtil.reSizeLinearLayout(topImage, Global.windowsWidth,
                (int) (Global.windowsWidth / 720.0f * 480));

        ImageView bottomImage = findViewById(R.id.bottom_image);
        // Unlike the other images, Picasso resizes the bitmap itself here rather than the view, to
        // a 1024:684 ratio; a width of 1080 gives (int) 721.4 = 721.
        Picasso.get().load("http://img.example/WechatIMG1177.jpeg")
                .resize(Global.windowsWidth, (int) (Global.windowsWidth / 1024.0f * 684))
                .placeholder(R.color.grey_1).error(R.color.grey_1).into(bottomImage);

        ImageView pcImage = findViewById(R.id.pc_image);
        Picasso.get()
                .load("https://cdn.example/todo_macviewMINI.png")
                .placeholder(R.color.grey_1).error(R.color.grey_1).into(pcImage);
        // Same idea with a 1000:625 ratio, so a width of 1080 gives a height of 675.
        ViewUtil.reSizeLinearLayout(pcImage, Global.windowsWidth,
                (int) (Global.windowsWidth / 1000.0f * 625));

        ImageView guideImage = findViewById(R.id.guide_image);
        // Subtracts 30 dp in total, converted to pixels by density, and then makes the view half
        // as tall as it is wide; width 1080 at density 3 gives 990 by 495.
        int guideImageWidth = (int) (Global.windowsWidth - Global.density * 30);
        ViewUtil.reSizeLinearLayout(guideImage, guideImageWidth, guideImageWidth / 2);

        // Only the visibility is changed, so the click listener below is still attached even when
        // the control is hidden.
        if (SharedPre.instance().getBoolean("isDoublemint")) {
            findViewById(R.id.vip).setVisibility(View.GONE);
        }

        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesktopVersionGuideActivity.this, Vip3Activity.class);
                intent.putExtra("rechargeFrom", 7);
                startActivity(intent);
                // Finishing after the launch means leaving the purchase screen goes back past this
                // guide.
                finish();
            }
        });
    }
}
