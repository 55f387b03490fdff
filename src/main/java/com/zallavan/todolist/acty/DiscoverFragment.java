/*
 * Builds the discover tab: a profile card, task and tomato counters, a monthly sync bar, a VIP
 * status panel with an upgrade countdown, a top-ten board and a row of theme swatches.
 * onCreateView inflates and wires everything once, fills the card from SharedPre, then fires the
 * detail-user, rank and monthly-sync loads. Network replies come back through Success/Failed,
 * which write the user fields into SharedPre and redraw from there, so SharedPre is the shared
 * state between the API callbacks and the views. The sync count is read on a pool thread and
 * handed back through dbHandler; the upgrade countdown ticks once a second on mHandler. onResume
 * reruns loads when flags in Application ask for them, and onDestroy clears both handler queues.
 */
package com.zallavan.todolist.acty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.model.BoardUser;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.model.VipUpdate;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetDetailUser;
import com.zallavan.todolist.net.api.ApiGetSimpleUser;
import com.zallavan.todolist.net.api.ApiGetSnowDayRank;
import com.zallavan.todolist.net.api.ApiGetVipUpdateStatus;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.AnimNumberText;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontNumberTextView;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.HorProgress;
import com.geek.thread.GeekThreadPools;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoverFragment extends Fragment implements OnApiListener {
    protected View mRootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View cardView;
    private FontTextView cardName;
    private AnimNumberText cardSnow;
    private FontNumberTextView cardNo;
    private CircleImageView cardHead;

    private View chartRect1;
    private FontNumberTextView chartRectNum1;
    private View chartRect2; //番茄获取
    private FontNumberTextView chartRectNum2; //番茄获取

    private View syncView;
    private FontTextView syncDate;
    private FontTextView syncedText;
    private FontTextView syncNotText;
    private HorProgress syncProgress;

    private View boardView;
    private ArrayList<BoardItem> boardItemList;

    private View vipNoView;
    private View vipView;
    private FontTextView vipDeadTimeText;

    private View vipUpdateView;
    private FontTextView vipUpdateCuntDown;
    private FontTextView vipUpdateText;
    private FontButton vipUpdateBtn;

    private long updateDeadTime; //升级会员剩余限时

    private View themeMasgreen;
    private ImageView themeMasgreenImage;
    private View themeRed;
    private ImageView themeRedImage;
    private View themeOrange;
    private ImageView themeOrangeImage;
    private View themePink;
    private ImageView themePinkImage;
    private View themeBlue;
    private ImageView themeBlueImage;
    private View themeGrey;

    /**
     * Read from SharedPre in onCreateView and used by the background sync-count query;
     * updateUserView reads its own local copy instead.
     */
    private int userId = 0;
    private AppDatabase appDatabase;
    private final int DB_QUERY_CURRENT_MOUTH = 0;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment; loadMouthSyncData posts to it from a pool thread so updateSyncView
     * touches the views off that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DB_QUERY_CURRENT_MOUTH:
                    updateSyncView(true);
                    break;
            }
        }
    };

    /**
     * Drives the upgrade countdown as a self-rescheduling chain of what-0 messages. Overriding
     * dispatchMessage rather than handleMessage means any callbacks posted to it are not run, only
     * the switch below.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    //剩余限时显示
                    long now = new Date().getTime();
                    // updateDeadTime is an absolute time in epoch milliseconds, so the remaining
                    // time is its difference from now, clamped at 0 once the deadline has passed.
                    long deadTime = Math.max(0, updateDeadTime - now);

                    // Splits milliseconds into clock parts; hour is taken modulo 24, so whole days
                    // are dropped. Example: 3 725 000 ms gives 3725 s, 62 min, 1 h, then 5 s, 2
                    // min, 1 h after the remainders, shown as 01:02:05.
                    long second = deadTime / 1000;
                    long minute = second / 60;
                    long hour = minute / 60;

                    second = second % 60;
                    minute = minute % 60;
                    hour = hour % 24;

                    String hourStr = hour + "";
                    String minuteStr = minute + "";
                    String secondStr = second + "";

                    if(hour < 10){
                        hourStr = "0" + hour;
                    }else if(hour == 0){
                        hourStr = "00";
                    }

                    if(minute < 10){
                        minuteStr = "0" + minute;
                    }else if(minute == 0){
                        minuteStr = "00";
                    }

                    if(second < 10){
                        secondStr = "0" + second;
                    }else if(second == 0){
                        secondStr = "00";
                    }

                    vipUpdateCuntDown.setText(hourStr + ":" + minuteStr + ":" + secondStr);

                    // The chain stops only when no time is left. That hides the upgrade panel;
                    // otherwise it ticks again after one second.
                    if(deadTime / 1000 == 0){
                        vipUpdateView.setVisibility(View.GONE);
                    }else {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };

    public DiscoverFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setup runs only while mRootView is null; a later call returns the cached view with its
     * listeners and data intact, so nothing here is repeated when the fragment view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_discover, container, false);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);

            cardView = mRootView.findViewById(R.id.dis_card);
            cardName = (FontTextView) mRootView.findViewById(R.id.card_name);
            cardSnow = (AnimNumberText) mRootView.findViewById(R.id.card_snow_num);
            cardHead = (CircleImageView) mRootView.findViewById(R.id.card_head);
            cardNo = (FontNumberTextView) mRootView.findViewById(R.id.card_no);

            chartRect1 = mRootView.findViewById(R.id.chart_rect_1);
            chartRectNum1 = (FontNumberTextView) mRootView.findViewById(R.id.chart_rect_1_num);
            chartRect2 = mRootView.findViewById(R.id.chart_rect_2);
            chartRectNum2 = (FontNumberTextView) mRootView.findViewById(R.id.chart_rect_2_num);

            syncView = mRootView.findViewById(R.id.sync_layout);
            syncDate = (FontTextView) mRootView.findViewById(R.id.sync_date);
            syncedText = (FontTextView) mRootView.findViewById(R.id.sync_ed);
            syncNotText = (FontTextView) mRootView.findViewById(R.id.sync_not);
            syncProgress = (HorProgress) mRootView.findViewById(R.id.sync_progress);

            boardView= mRootView.findViewById(R.id.board_layout);

            vipNoView = mRootView.findViewById(R.id.vip_no_layout);
            vipView = mRootView.findViewById(R.id.vip_layout);
            vipDeadTimeText = (FontTextView) mRootView.findViewById(R.id.vip_dead_time);


            vipUpdateView = mRootView.findViewById(R.id.vip_update_layout);
            vipUpdateCuntDown = (FontTextView) mRootView.findViewById(R.id.vip_update_cunt);
            vipUpdateText = (FontTextView) mRootView.findViewById(R.id.vip_update_text);
            vipUpdateBtn = (FontButton) mRootView.findViewById(R.id.vip_update_btn);

            themeMasgreen = mRootView.findViewById(R.id.theme_masgreen);
            themeMasgreenImage = (ImageView) mRootView.findViewById(R.id.theme_masgreen_image);
            themeRed = mRootView.findViewById(R.id.theme_red);
            themeRedImage = (ImageView) mRootView.findViewById(R.id.theme_red_image);
            themeOrange = mRootView.findViewById(R.id.theme_orange);
            themeOrangeImage = (ImageView) mRootView.findViewById(R.id.theme_orange_image);
            themePink = mRootView.findViewById(R.id.theme_pink);
            themePinkImage = (ImageView) mRootView.findViewById(R.id.theme_pink_image);
            themeBlue = mRootView.findViewById(R.id.theme_blue);
            themeBlueImage = (ImageView) mRootView.findViewById(R.id.theme_blue_image);
            themeGrey = mRootView.findViewById(R.id.theme_grey);



            float density = Global.density;

            // Sizes the card to the window width less 30dp, with a 90:42 aspect. Integer division
            // runs first: a width of 1050 gives 1050 / 90 = 11, then 11 * 42 = 462, so the height
            // rounds down in steps of 42.
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            layoutParams.width = (int)(Global.windowsWidth - density * 30);
            layoutParams.height = layoutParams.width / 90 * 42;
            cardView.setLayoutParams(layoutParams);

            userId = SharedPre.instance().getInt("userId");
            appDatabase = AppDatabase.getInstance(getContext());
            // Must run after mRootView is inflated and before any rank reply arrives, since the
            // list overload of loadBoardView indexes into boardItemList.
            loadBoardView();

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens SetActivity with a shared-element transition that animates cardHead
                    // under the transition name given here.
                    ActivityOptionsCompat compat = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), cardHead, "vytas");

                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
                }
            });

            chartRect1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChartActivity.class);
                    startActivity(intent);
                }
            });
            chartRect2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChartActivity.class);
                    startActivity(intent);
                }
            });
            syncView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The VIP flag is read at tap time rather than captured, so it reflects the
                    // latest value written by Success.
                    boolean isVip = SharedPre.instance().getBoolean("isVip");
                    if(isVip) {
                        Intent intent = new Intent(getActivity(), SetSyncActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), Vip3Activity.class);
                        // Each entry into Vip3Activity passes its own rechargeFrom value: 2 here, 3
                        // from the VIP panel, 4 from the upgrade button.
                        intent.putExtra("rechargeFrom", 2);
                        startActivity(intent);
                    }
                }
            });
            vipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isVip = SharedPre.instance().getBoolean("isVip");
                    // A VIP whose upgrade button is showing goes to the purchase screen instead of
                    // the VIP settings, so the offer takes precedence.
                    if(isVip && vipUpdateBtn.getVisibility() != View.VISIBLE) {
                        Intent intent = new Intent(getActivity(), SetVipActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), Vip3Activity.class);
                        intent.putExtra("rechargeFrom", 3);
                        startActivity(intent);
                    }
                }
            });

            vipUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the upgrade type, 11 or 12, stored by updateVipUpdateView when it
                    // shows the button.
                    int updateType = (int) view.getTag();

                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 4);
                    intent.putExtra("updateType", updateType);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.guide_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page address is passed to WebActivity through the static
                    // Application.tempWebUrl, not through the intent, so it must be set before the
                    // activity starts.
                    Application.tempWebUrl = "https://www.app-maker.example/todoList/urlGuideIvy.html";
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            });
            mRootView.findViewById(R.id.board_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Application.tempWebUrl = "https://www.app-maker.example/todoList/guideSnow.html";
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            });
            //雪花积分规则
            mRootView.findViewById(R.id.guide_snow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Application.tempWebUrl = "https://www.app-maker.example/todoList/guideSnow.html";
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            });

            //下拉刷新
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only the detail-user reply or failure stops the refresh spinner; the rank
                    // and sync loads finish on their own.
                    getDetailUser();
                    getSnowDayRank();
                    loadMouthSyncData();
                }
            });

            // Six swatches share the window width after subtracting seven 15dp spaces. Example:
            // width 1080 at density 3 gives (1080 - 315) / 6 = 127.5, cast to 127 px per side.
            float themWidth = (Global.windowsWidth - density * 15 * 7)/6;

            ViewUtil.reSizeLinearLayout(themeMasgreen, (int)themWidth, (int)themWidth);
            themeMasgreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeClick(0, R.style.AppTheme);
                }
            });

            ViewUtil.reSizeLinearLayout(themeRed, (int)themWidth, (int)themWidth);
            themeRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeClick(1, R.style.AppThemeRed);
                }
            });
            ViewUtil.reSizeLinearLayout(themeOrange, (int)themWidth, (int)themWidth);
            themeOrange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeClick(2, R.style.AppThemeOrange);
                }
            });
            ViewUtil.reSizeLinearLayout(themePink, (int)themWidth, (int)themWidth);
            themePink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeClick(3, R.style.AppThemePink);
                }
            });
            ViewUtil.reSizeLinearLayout(themeBlue, (int)themWidth, (int)themWidth);
            themeBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeClick(4, R.style.AppThemeBlue);
                }
            });

            ViewUtil.reSizeLinearLayout(themeGrey, (int)themWidth, (int)themWidth);
            themeGrey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The grey swatch has no lock or check image and never switches the theme
                    // directly; it always opens SetThemeActivity.
                    Intent intent = new Intent(getActivity(), SetThemeActivity.class);
                    startActivity(intent);
                }
            });

            // Draws from cached SharedPre values first so the card is filled before the network
            // replies arrive.
            updateUserView();
            getDetailUser();

            getSnowDayRank();

            loadMouthSyncData();
        }
        return mRootView;
    }

    /**
     * Index 0 is open to everyone, while the others need VIP. Non-VIP taps on a locked theme open
     * SetThemeActivity. The index is saved only after switchTheme, so a cancelled dialog leaves the
     * stored theme unchanged.
     */
    private void themeClick(final int index, final int theme){
        boolean isVip = SharedPre.instance().getBoolean("isVip");
        if(isVip || index <= 0){
            int currentTheme = SharedPre.instance().getInt("current_theme");
            if(currentTheme == index){
                return;
            }
            if(Application.isSyncTask){
                ToastHelper.show(getActivity(), "当前正在同步中，请稍后再试");
                return;
            }

            MainActivity mainActivity = (MainActivity) DiscoverFragment.this.getActivity();
            // A clock state other than -1 leads to a confirmation, because switching the theme
            // while the clock runs abandons the current tomato.
            if(mainActivity != null && mainActivity.getClockState() != -1) {
                ViewUtil.showConfirmDialog(DiscoverFragment.this.getActivity(), "番茄钟正在计时中，此时切换主题会放弃该番茄，确定切换主题吗？",
                        "切换主题", "暂不", new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                                // which == 1 is the confirm button; both the switch and the saved
                                // index happen only then.
                                if (which == 1) {
                                    ((MainActivity) DiscoverFragment.this.getActivity()).switchTheme(theme);
                                    SharedPre.instance().setInt("current_theme", index);
                                }
                            }
                        });
            }else{
                ((MainActivity) DiscoverFragment.this.getActivity()).switchTheme(theme);
                SharedPre.instance().setInt("current_theme", index);
            }
        }else{
            startActivity(new Intent(DiscoverFragment.this.getActivity(), SetThemeActivity.class));
        }
    }

    private void getDetailUser(){
        HttpRestClient.api(new ApiGetDetailUser(), this);
    }

    private void getSimpleUser(){
        HttpRestClient.api(new ApiGetSimpleUser(), this);
    }

    private void getSnowDayRank(){
        HttpRestClient.api(new ApiGetSnowDayRank(), this);
    }

    private void getVipUpdateStatus(){
        HttpRestClient.api(new ApiGetVipUpdateStatus(), this);
    }

    /**
     * Redraws the card, counters, VIP panel and theme marks purely from SharedPre, so callers must
     * write fresh values there first. It also starts the upgrade-status request for VIP users, so
     * each profile refresh rechecks the upgrade offer.
     */
    private void updateUserView(){
        int userId =  SharedPre.instance().getInt("userId");
        long createTime =  SharedPre.instance().getLong("createTime");
        String userName = SharedPre.instance().getString("userName", "User");
        SharedPre.instance().getLong("phoneNumber");
        String userHead = SharedPre.instance().getString("head");

        int taskCompleted = SharedPre.instance().getInt("taskCompleted");
        int tomatoGain = SharedPre.instance().getInt("tomatoGain");
        int snowNum = SharedPre.instance().getInt("snow");
        boolean isVip =  (boolean) SharedPre.instance().getBoolean("isVip");
        long vipDeadTime =  (long) SharedPre.instance().getLong("vipDeadTime");

        if(!TextUtils.isEmpty(userName)){
            cardName.setText(userName);
        }
        cardSnow.showNumberWithAnimation(snowNum, "%1$01.0f");
        // The number is the creation time divided by 1 000 000, a literal 0, then the user id.
        // Example: createTime 1 500 000 000 000 and userId 42 give NO.1500000042.
        cardNo.setText("NO." + (createTime / 1000000) + "0" + userId);

        if(!TextUtils.isEmpty(userHead)) {
            Picasso.get()
                    .load(userHead)
                    .placeholder(R.mipmap.icon_circle_user)
                    .error(R.mipmap.icon_circle_user)
                    .into(cardHead);
        }

        chartRectNum1.setText(String.valueOf(taskCompleted));
        chartRectNum2.setText(String.valueOf(tomatoGain));

        // vipNoView is hidden in both branches; only vipView changes with the VIP flag.
        if(isVip) {
            getVipUpdateStatus();

            vipNoView.setVisibility(View.GONE);
            vipView.setVisibility(View.VISIBLE);

            long now = new Date().getTime();
            String deadTimeStr = DateUtil.getVipDeadTimeStr(getActivity(), now, vipDeadTime);
            vipDeadTimeText.setText(deadTimeStr + "后到期");
        }else{
            vipNoView.setVisibility(View.GONE);
            vipView.setVisibility(View.GONE);
        }

        int current_theme = SharedPre.instance().getInt("current_theme");

        configThemeCircle(themeMasgreenImage, 0, current_theme, isVip);
        configThemeCircle(themeRedImage, 1, current_theme, isVip);
        configThemeCircle(themeOrangeImage, 2, current_theme, isVip);
        configThemeCircle(themePinkImage, 3, current_theme, isVip);
        configThemeCircle(themeBlueImage, 4, current_theme, isVip);
    }

    /**
     * Each swatch shows a check when it is the current theme, nothing when it is free to pick (VIP
     * or index 0), and a lock otherwise. The current-theme test comes first, so a selected theme
     * shows the check even if it would be locked.
     */
    private void configThemeCircle(ImageView imageView, int index, int current_theme, boolean isVip){
        if(index == current_theme){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.icon_ok);
        }else if(isVip || index == 0){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.icon_lock);
        }
    }

    //显示会员升级状态
    private void updateVipUpdateView(VipUpdate vipUpdate){
        // Shows the upgrade panel only for a VIP whose status allows an upgrade with type 11 or
        // 12; any other combination hides it and stops the countdown.
        boolean isVip =  (boolean) SharedPre.instance().getBoolean("isVip");
        SharedPre.instance().getLong("vipDeadTime");

        if(isVip && vipUpdate.isCanUpdate()){
            if(vipUpdate.getUpdateType() == 11){
                vipUpdateView.setVisibility(View.VISIBLE);
                vipUpdateBtn.setVisibility(View.VISIBLE);
                vipUpdateText.setText("当前20元月卡，补充48元升级年卡会员");
                vipUpdateBtn.setTag(11);
                updateDeadTime = vipUpdate.getUpdateDeadTime();

                // The null check covers calls after onDestroy has cleared mHandler. Removing
                // pending what-0 messages before sending a new one keeps a single countdown chain
                // running, so repeated status replies never tick twice a second.
                if(mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }else if(vipUpdate.getUpdateType() == 12){
                vipUpdateView.setVisibility(View.VISIBLE);
                vipUpdateBtn.setVisibility(View.VISIBLE);
                vipUpdateText.setText("当前48元半年卡，补充20元升级年卡会员");
                vipUpdateBtn.setTag(12);
                updateDeadTime = vipUpdate.getUpdateDeadTime();

                if(mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }else{
                vipUpdateView.setVisibility(View.GONE);
                vipUpdateBtn.setVisibility(View.GONE);
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }else{
            vipUpdateView.setVisibility(View.GONE);
            vipUpdateBtn.setVisibility(View.GONE);
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * The bar fills by this month's synced count over the non-VIP monthly quota, while VIP users
     * always get a fixed 30. The bar width is the window width less 60dp. sortColor is passed
     * through to the progress view unchanged.
     */
    private void updateSyncView(boolean sortColor){
        boolean isVip =  (boolean) SharedPre.instance().getBoolean("isVip");
        int synced =  (int) SharedPre.instance().getInt("current_mouth_sync_num");
        int noVipSyncNum = SharedPre.instance().getInt("noVipSyncNumPerMouth");

        float syncPercent = synced * 1f / noVipSyncNum;
        LogHelper.i(getClass(), "noVipFloat " + syncPercent);
        syncProgress.setProgress(isVip ? 30 : syncPercent * 100, Global.windowsWidth - (60f * Global.density), sortColor);
        // Only non-VIP users over the quota see the split message and the sync guide. Example: 45
        // synced with a quota of 30 gives 150 progress, the text for 30 synced, and 15 not synced.
        if(!isVip && synced > noVipSyncNum){
            syncedText.setText("已自动同步" + noVipSyncNum + "条记录，");
            syncNotText.setText((synced - noVipSyncNum) + "条未同步");
            mRootView.findViewById(R.id.sync_guide).setVisibility(View.VISIBLE);
        }else {
            syncedText.setText("已自动同步" + synced + "条记录");
            syncNotText.setText("");
            mRootView.findViewById(R.id.sync_guide).setVisibility(View.GONE);
        }
        syncDate.setText(DateUtil.getSyncTimeStr());
    }

    /**
     * Binds the ten row views b_1 to b_10 once; list index i maps to row b_(i+1) and to rank i + 1
     * in the list overload.
     */
    private void loadBoardView(){
        boardItemList = new ArrayList<>();
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_1)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_2)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_3)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_4)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_5)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_6)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_7)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_8)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_9)));
        boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_10)));
    }

    /**
     * Captures the child views of one board row so later refreshes do not repeat the findViewById
     * lookups.
     */
    private BoardItem configBoardItem(View view){
        BoardItem boardItem = new BoardItem();
        boardItem.fView = view;
        boardItem.rank = (FontTextView) view.findViewById(R.id.board_rank);
        boardItem.head = (CircleImageView) view.findViewById(R.id.board_head);
        boardItem.name = (FontTextView) view.findViewById(R.id.board_name);
        boardItem.expIcon = (ImageView) view.findViewById(R.id.exp_icon);
        boardItem.boardTodayAdd = (FontTextView) view.findViewById(R.id.board_today_add);
        return boardItem;
    }

    /**
     * A null or empty list hides the whole board. Otherwise the first ten users fill rows in order
     * and any rows beyond the list size are hidden, so a list of 4 shows rows 1 to 4 only.
     */
    private void loadBoardView(List<BoardUser> boardUsers){
        if(boardUsers == null || boardUsers.size() == 0){
            boardView.setVisibility(View.GONE);
            return;
        }
        boardView.setVisibility(View.VISIBLE);

        for(int i = 0; i < 10; i++){
            if(boardUsers.size() > i) {
                boardItemList.get(i).fView.setVisibility(View.VISIBLE);

                BoardUser boardUser = boardUsers.get(i);

                boardItemList.get(i).rank.setText(String.valueOf(i + 1));
                if(!TextUtils.isEmpty(boardUser.getUserHead())){
                    Picasso.get()
                            .load(boardUser.getUserHead())
                            .error(R.mipmap.icon_circle_user)
                            .into(boardItemList.get(i).head);
                }else{
                    // Cancelling first stops an earlier image load for this reused row from
                    // replacing the default icon after it is set.
                    Picasso.get().cancelRequest(boardItemList.get(i).head);
                    boardItemList.get(i).head.setImageResource(R.mipmap.icon_circle_user);
                }
                boardItemList.get(i).name.setText(boardUser.getUserName());
                boardItemList.get(i).boardTodayAdd.setText("+" + boardUser.getTodayAdd());
                // The row keeps its BoardUser as the view tag so the click listener can read it
                // back from the view.
                boardItemList.get(i).fView.setTag(boardUser);
                boardItemList.get(i).fView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BoardUser tagBoardUer = (BoardUser) view.getTag();

                    }
                });
            }else{
                boardItemList.get(i).fView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts this month's synced tasks for userId on a pool thread, caches the count in SharedPre
     * under current_mouth_sync_num, then signals dbHandler; updateSyncView reads the cached count,
     * not a return value.
     */
    private void loadMouthSyncData(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int syncNum = appDatabase.taskDao().queryCurrentMouthSyncNum(userId);
                LogHelper.i(DiscoverFragment.this.getClass(), "loadMouthSyncData = " + syncNum);
                SharedPre.instance().setInt("current_mouth_sync_num", syncNum);
                dbHandler.sendEmptyMessage(DB_QUERY_CURRENT_MOUTH);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
        LogHelper.i(getClass(), "DiscoverFragment onResume ");
        // Each flag is cleared before its work runs, so one request from another screen triggers
        // exactly one reload here.
        if(Application.tempNeedUpdateSimpleUser){
            Application.tempNeedUpdateSimpleUser = false;
            getSimpleUser();
            getVipUpdateStatus();
            loadMouthSyncData();
        }

        if(Application.tempNeedUpdateUserView){
            Application.tempNeedUpdateUserView = false;
            updateUserView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both queues stops a pending sync redraw or countdown tick from touching views
        // after destruction; mHandler is also nulled, which the null checks in updateVipUpdateView
        // rely on.
        if(dbHandler != null){
            dbHandler.removeCallbacksAndMessages(null);
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Routes each reply by its API path. The two user replies store fields in SharedPre and then
     * call updateUserView; the rank and upgrade replies go straight to their views.
     */
    @Override
    public void Success(String apiUri, Object responseMessage) {
        // The detail reply carries more than the simple one: creation time, phone number, account,
        // login device count. It is also the only reply that ends the pull-to-refresh spinner.
        if(apiUri.equals("todoList/getDetailUser")){
            swipeRefreshLayout.setRefreshing(false);
            User user = (User) responseMessage;

            SharedPre.instance().setInt("userId", user.getUserId());
            SharedPre.instance().setLong("createTime", user.getCreateTime());
            SharedPre.instance().setString("userName", user.getUserName());
            SharedPre.instance().setString("head", user.getHead());
            SharedPre.instance().setInt("userSex", user.getSex());

            SharedPre.instance().setBoolean("isVip", user.isVip());
            SharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());

            SharedPre.instance().setLong("phoneNumber", user.getPhoneNumber());
            SharedPre.instance().setString("userAccount", user.getUserAccount());
            SharedPre.instance().setInt("taskCompleted", user.getTaskCompleted());
            SharedPre.instance().setInt("tomatoGain", user.getTomatoGain());
            SharedPre.instance().setInt("snow", user.getSnow());
            SharedPre.instance().setInt("usedSnow", user.getUsedSnow());
            SharedPre.instance().setInt("loginDeviceNum", user.getLoginDeviceNum());

            updateUserView();
        }else if(apiUri.equals("todoList/getSimpleUser")){
            // The simple reply, requested from onResume, refreshes only profile, VIP and counter
            // fields, leaving the creation time and account fields as last stored.
            User user = (User) responseMessage;

            SharedPre.instance().setInt("userId", user.getUserId());
            SharedPre.instance().setString("userName", user.getUserName());
            SharedPre.instance().setString("head", user.getHead());
            SharedPre.instance().setInt("userSex", user.getSex());

            SharedPre.instance().setBoolean("isVip", user.isVip());
            SharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());

            SharedPre.instance().setInt("taskCompleted", user.getTaskCompleted());
            SharedPre.instance().setInt("tomatoGain", user.getTomatoGain());
            SharedPre.instance().setInt("snow", user.getSnow());
            SharedPre.instance().setInt("usedSnow", user.getUsedSnow());

            updateUserView();
        }else if(apiUri.equals("todoList/getSnowDayRank")){
            // An unchecked cast; the list overload of loadBoardView handles a null or empty list
            // by hiding the board.
            List<BoardUser> boardUsers  = (List<BoardUser>) responseMessage;
            loadBoardView(boardUsers);
        }else if(apiUri.equals("todoList/getVipUpdateStatus")){
            VipUpdate vipUpdate  = (VipUpdate) responseMessage;
            updateVipUpdateView(vipUpdate);
        }
    }

    /**
     * Every failure shows a toast; the code is appended unless it is -1.
     */
    @Override
    public void Failed(String apiUri, int errorCode, String errorMsg) {
        if(errorCode != -1) {
            ToastHelper.show(getActivity(), errorMsg + " (" + String.valueOf(errorCode) + ")");
        }else{
            ToastHelper.show(getActivity(), errorMsg);
        }
        // Codes 110 and 100 log the user out, sign out the client held by Application, and restart
        // at SplashActivity in a new task that clears the back stack. The activity is checked for
        // null first because the fragment may be detached by then.
        if(errorCode == 110 || errorCode == 100){
            SharedPre.instance().logout(getActivity());
            if(getActivity() == null){
                return;
            }
            Application.mTencent.logout(getActivity());

            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }else{
            // Other failures only need to stop the spinner, and only the detail request is tied to
            // it.
            if(apiUri.equals("todoList/getDetailUser")){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Holds the views of one board row; instances are created only by configBoardItem and live in
     * boardItemList.
     */
    private class BoardItem{
        View fView;
        FontTextView rank;
        CircleImageView head;
        FontTextView name;
        ImageView expIcon;
        FontTextView boardTodayAdd;
    }
}
