/*
 * Shows a small draggable overlay window with the tomato timer's state and remaining time, driven
 * by intents sent to this service. onCreate builds the overlay once, placing it at a default or
 * saved position, and sets the display language. Each onStartCommand passes the intent's time
 * text, clock state and fullscreen flag to updateFloatingWindow. On Android O and later, a change
 * of clock state also rebuilds the notification and keeps the service in the foreground. The touch
 * listener moves the window as the finger drags and opens MainActivity on a tap; onDestroy saves
 * the position and removes the view.
 */
package com.zallavan.todolist.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.TomatoFragment;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.Util;

import java.util.Locale;

public class FloatingTomatoService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View floatingView;
    private View floatingLayout;
    private ImageView floatingIcon;
    private TextView floatingText;

    /**
     * Static flag set in onCreate and cleared in onDestroy, so other code can check whether the
     * overlay service is alive.
     */
    public static boolean isStarted = false;
    private static final String CHANNEL_ID = "com.zallavan.todoList.notification.floating_channel";


    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.i(getClass(), "FloatingTomatoService onCreate");
        isStarted = true;
        // The theme is applied before the overlay layout is inflated below, so the inflated views
        // pick up the current theme's attributes.
        setTheme(Application.currentTheme);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With START|TOP gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag code adds to.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the overlay to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Default position: with density 2 and a window height of 2000, x = 10 and y = 1600, near
        // the left edge at 80% of the height.
        layoutParams.x = (int) (5 * Global.density);
        layoutParams.y = (int) (0.8 * Global.windowsHeight);
        // When saving the last position is on (the default), the coordinates stored by onDestroy
        // replace the defaults; the same defaults apply if nothing has been stored yet.
        if (SharedPre.instance().getBooleanDefTrue("set_last_floating_location")) {
            int x = SharedPre.instance().getInt("floating_location_x", (int) (5 * Global.density));
            int y = SharedPre.instance().getInt("floating_location_y", (int) (0.8 * Global.windowsHeight));
            layoutParams.x = x;
            layoutParams.y = y;
        }
        floatingView = View.inflate(this, R.layout.floating_view, null);
        floatingLayout = floatingView.findViewById(R.id.floating_layout);
        floatingIcon = floatingView.findViewById(R.id.floating_state_icon);
        floatingText = floatingView.findViewById(R.id.floating_state_text);
        windowManager.addView(floatingView, layoutParams);
        floatingView.setOnTouchListener(new FloatingOnTouchListener());
        // Setting a click listener makes the view clickable, so the view's own touch handling
        // claims ACTION_DOWN and later MOVE and UP events keep reaching the touch listener even
        // though it returns false.
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        boolean systemLanguage = SharedPre.instance().getBooleanDefTrue("set_language_follow_sys");
        // A stored value of 0 selects Simplified Chinese and any other value selects English; when
        // following the system, Chinese is used only if the system language is Chinese.
        int language = SharedPre.instance().getInt("set_language");//0中文 1英文
        if (systemLanguage) {
            Util.setLanguage(this, Util.sysLanguageIsZh(this)? Locale.SIMPLIFIED_CHINESE:Locale.ENGLISH);
        } else {
            if (language == 0) {
                Util.setLanguage(this, Locale.SIMPLIFIED_CHINESE);
            } else {
                Util.setLanguage(this, Locale.ENGLISH);
            }
        }
    }

    /**
     * Starts at -1 so that the first intent carrying a real clock state creates the notification;
     * an intent-less start leaves state at -1 and creates nothing.
     */
    int lastClockState = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String timeStr = null;
        int state = -1;
        boolean fullscreen =false;
        if(intent != null){
            timeStr = intent.getStringExtra("timeStr");
            state = intent.getIntExtra("clockState",TomatoFragment.CLOCK_STATE_STOP);
            fullscreen = intent.getBooleanExtra("isFullscreen",false);//是否全屏时钟界面，是的话不显示
        }
        updateFloatingWindow(timeStr ,state,fullscreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(lastClockState!=state){
                createNotificationChannel(state);
                lastClockState = state ;
            }
        }
        // 0 is START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i(getClass(), "FloatingTomatoService onDestroy");
        // Position is saved before layoutParams is nulled further down; reversing the order would
        // read from null.
        if (SharedPre.instance().getBooleanDefTrue("set_last_floating_location")) {
            SharedPre.instance().setInt("floating_location_x", layoutParams.x);
            SharedPre.instance().setInt("floating_location_y", layoutParams.y);
            LogHelper.i(getClass(), "FloatingTomatoService onTouch  save x= " + layoutParams.x + " , y = " + layoutParams.y);
        }
        isStarted = false;
        if (windowManager != null && floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
            layoutParams = null;
        }
    }

    /**
     * Without overlay permission on Android M and later, the method returns with nothing changed.
     * Fullscreen hides the layout; otherwise it is shown, and only the run and rest states change
     * its text, background and icon, so any other state keeps what was shown before.
     */
    private void updateFloatingWindow(String timeStr, int clockState,boolean fullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                return;
            }
        }
        if (fullscreen) {
            floatingLayout.setVisibility(View.GONE);
        } else {
            floatingLayout.setVisibility(View.VISIBLE);
            if(clockState == TomatoFragment.CLOCK_STATE_RUN){
                floatingText.setText(getString(R.string.focusing) + "  " + timeStr);
                floatingLayout.setBackgroundResource(R.drawable.shape_rect_green_floating);
                floatingIcon.setImageResource(R.drawable.ic_focus_black_24dp);
            }else if( clockState == TomatoFragment.CLOCK_STATE_REST ){
                floatingText.setText(getString(R.string.resting) + "  " + timeStr);
                floatingLayout.setBackgroundResource(R.drawable.shape_rect_orange_floating);
                floatingIcon.setImageResource(R.drawable.ic_rest_black_24dp);
            }

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(int state) {
        CharSequence name = "TomatoFloating";
        String description = "Description";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))//图标
                .setSmallIcon(R.mipmap.icon_notify_logo)//通知栏图标
                .setContentTitle(getString(R.string.tomato_focus))//标题
                .setContentText( state == 0? getString(R.string.focusing):getString(R.string.resting))//文本
                .setAutoCancel(true)
                .setOngoing(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        startForeground(911, builder.build());//设置前台service,保证退到后台或其他时候不会销毁
    }

    /**
     * 计算移动距离 可以监听有效的“Click”点击事件处理，在小窗口上有效区分点击事件和滑动事件
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * x and y hold the finger's last raw screen position during a drag, while startX and
         * startY keep where it went down, for the tap test.
         */
        private int x;
        private int y;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) motionEvent.getRawX();
                    startY = (int) motionEvent.getRawY();
                    x = (int) motionEvent.getRawX();
                    y = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) motionEvent.getRawX();
                    int nowY = (int) motionEvent.getRawY();
                    // Each move adds only the change since the previous event. With the window at
                    // (10, 1600) and the finger going from (100, 1700) to (130, 1690), the window
                    // moves to (40, 1590).
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    if (windowManager != null && layoutParams != null) {
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    LogHelper.i(getClass(), "FloatingTomatoService ACTION_UP startX " + startX + " x " + x + "    startY " + startY + " y " + y);
                    // A tap is a release less than 10 px from the press point on both axes. A drag
                    // that returns near its start also counts, because only the end points are
                    // compared.
                    if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
                        LogHelper.i(getClass(), "FloatingOnTouchListener click");
                        Intent lIntent = new Intent(getBaseContext(), MainActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getBaseContext().startActivity(lIntent);
                    }
                // ACTION_UP falls through to default, which only breaks.
                default:
                    break;
            }
            // Returning false lets the view's own touch handling run after this listener.
            return false;
        }
    }
}
