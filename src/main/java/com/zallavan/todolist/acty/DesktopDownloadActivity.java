/*
 * Builds a static page for the desktop client. It loads three remote images with Picasso and sizes
 * views from Global.windowsWidth so each keeps its source aspect ratio. It also fills the title
 * with the app name and copies a fixed download address to the clipboard on tap.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.squareup.picasso.Picasso;

public class DesktopDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_desktop_download);
        Util.setStatusBarColor(this, R.color.marrs_green_1);
        ImageView image = (ImageView) findViewById(R.id.top_image);
        Picasso.get().load("http://images-one.example/pic_pc_version2.png").placeholder(R.color.grey_1).error(R.color.grey_1).into(image);
        // The height is width / 720 * 480, which keeps a 3:2 ratio, so 1080 px gives 720 px. The
        // float cast stops integer division from truncating 1080 / 720 to 1.
        ViewUtil.reSizeLinearLayout(image,
                Global.windowsWidth,
                (int) ((float) Global.windowsWidth / 720 * 480));

        ImageView image2 = (ImageView) findViewById(R.id.bottom_image);
        // Here Picasso resizes the bitmap itself rather than the view. At a width of 1024 px the
        // height is 684 px.
        Picasso.get().load("http://images-one.example/WechatIMG1177.jpeg")
                .resize(Global.windowsWidth, (int) ((float) Global.windowsWidth / 1024 * 684))
                .placeholder(R.color.grey_1).error(R.color.grey_1).into(image2);

        ImageView pc = (ImageView) findViewById(R.id.pc_image);
        Picasso.get().load("https://images-two.example/todo_macviewMINI.png").placeholder(R.color.grey_1).error(R.color.grey_1).into(pc);
        // 1000:625 is a 16:10 ratio, so 800 px wide gives 500 px tall.
        ViewUtil.reSizeLinearLayout(pc,
                Global.windowsWidth,
                (int) ((float) Global.windowsWidth / 1000 * 625));

        // The width is the screen width less 30 dp converted by density, and the height is half of
        // that using integer division. For example, 1080 px at density 3 gives 990 by 495.
        int size = (int) (Global.windowsWidth - Global.density * 30);
        ViewUtil.reSizeLinearLayout((ImageView) findViewById(R.id.guide_image),
                size,
                size / 2);

        ((FontTextView) findViewById(R.id.title)).setText(getString(R.string.download_desktop_client, getString(R.string.app_name)));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.copy_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.addClipboard(DesktopDownloadActivity.this,"https://desktop-client.example");
                ToastHelper.show(DesktopDownloadActivity.this, R.string.copy_success);
            }
        });
    }
}
