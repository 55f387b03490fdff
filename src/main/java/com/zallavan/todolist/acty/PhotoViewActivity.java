/*
 * Shows one image full screen from the imageUrl extra. Picasso loads it into a Target that fills
 * the DragPhotoView. The save button stays hidden until the bitmap arrives; then it saves that
 * bitmap to the album when storage permission is granted, or asks for the permission otherwise.
 * The back button, dragging the photo out and tapping it all leave through onBackPressed.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.DragPhotoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;

public class PhotoViewActivity extends Activity {
    private DragPhotoView photoView;
    private ImageView saveImage;
    private Bitmap mBitmap;

    /**
     * The field keeps this Target reachable while loading, since Picasso holds targets weakly.
     * When the load succeeds it keeps the bitmap for saving, displays it and reveals the save
     * button.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            mBitmap = bmp;
            // 设置图片
            photoView.setImageBitmap(bmp);
            saveImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or requestWindowFeature
        // throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_view);
        Util.setFullScreen(this);

        saveImage = findViewById(R.id.save_image);
        photoView = findViewById(R.id.float_image);
        saveImage.setVisibility(View.GONE);

        final String imageUrl = getIntent().getStringExtra("imageUrl");
        // The placeholder and error colours reach only the Target's callbacks, which ignore them.
        Picasso.get().load(imageUrl).placeholder(R.color.grey_4).error(R.color.grey_4).into(mTarget);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        photoView.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView view, float x, float y, float xVelocity, float yVelocity) {
                onBackPressed();
            }
        });
        photoView.setOnTapListener(new DragPhotoView.OnTapListener() {
            @Override
            public void onTap(DragPhotoView view) {
                onBackPressed();
            }
        });

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isStoragePermissions(PhotoViewActivity.this)) {
                    // The file name ends with the current time in milliseconds, so repeated saves
                    // get different names.
                    ViewUtil.savePictureToAlbum(PhotoViewActivity.this, mBitmap, "todolist_task_image" + new Date().getTime());
                    ToastHelper.show(PhotoViewActivity.this, R.string.save_success);
                } else {
                    // Without permission nothing is saved on this tap; the user must tap again
                    // after granting it.
                    Util.verifyStoragePermissions(PhotoViewActivity.this);
                }
            }
        });
    }
}
