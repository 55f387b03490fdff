/*
 * Runs a pomodoro screen in which a focus countdown is followed by a rest countdown, and each
 * finished or cut-short round is saved as a Tomato row in the local database. The main button
 * moves clockState through stop, run and rest. changeClockState restyles the UI and switches white
 * noise, screen-on, the floating service and fullscreen for the new state. A round's Tomato is
 * created at start, updated on every timer tick and written by insertTomato on a worker thread.
 * dbHandler brings results back to the UI thread, where unsynced rows are read, turned into JSON
 * and pushed through HttpRestClient. Server replies arrive in Success and Failed, keyed by request
 * path, and one-shot static flags on Application carry requests from other screens into onResume.
 */
package com.zallavan.todolist.acty;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.TomatoRecordAdapter;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.Tomato;
import com.zallavan.todolist.model.TodayTomato;
import com.zallavan.todolist.model.TomatoSyncResult;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetTodayTomato;
import com.zallavan.todolist.net.api.ApiGetTomatoRecord;
import com.zallavan.todolist.net.api.ApiSyncPushTomato;
import com.zallavan.todolist.service.FloatingTomatoService;
import com.zallavan.todolist.service.TomatoNoiseManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LinNotify;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.CircleProgressBar;
import com.zallavan.todolist.widget.ClockCountDownTimer;
import com.zallavan.todolist.widget.FloatingGuideDialog;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.QuestionnaireGuideDialog;
import com.zallavan.todolist.widget.RotateSensorListener;
import com.zallavan.todolist.widget.SelectLinkTaskDialog;
import com.zallavan.todolist.widget.TimeAdjusterDialog;
import com.zallavan.todolist.widget.WhiteNoiseDialog;
import com.geek.thread.GeekThreadPools;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the OnApiListener for every request it sends, so all replies come back through Success
 * and Failed and are told apart only by their path string.
 */
public class TomatoFragment extends Fragment implements OnApiListener {

    /**
     * Null between rounds. createTomato sets it when focus starts, timer ticks update its
     * durations, and it is cleared after insertTomato saves or drops it.
     */
    private Tomato tomato;//正在创建提交的番茄

    /**
     * True while a finished tomato is being written. It is cleared on
     * DB_INSERT_TOMATO_SUCCESS, or when insertTomato returns without writing.
     */
    boolean isInserting;

    /**
     * Only changeClockState assigns this field, and only as its final step, so code inside that
     * method still sees the previous state.
     */
    private int clockState = CLOCK_STATE_STOP;//-1停止状态 0专注状态 1休息状态

    private CountDownTimer focusCountdownTimer;//专注的计时器

    private CountDownTimer restCountdownTimer;//休息的计时器

    public final static int TOMATO_FLOATING_REQUEST = 20;

    //store in second
    private static int focus_time_second = 10;
    /**
     * Both durations are static, so all instances of this fragment share them. The 10 and 5 second
     * starting values are replaced from the minute settings times 60 (for example 25 becomes 1500)
     * when the view is built and in onResume.
     */
    private static int rest_time_second = 5;

    private View recordView;
    private View clockView;

    private FontTextView mClockTime;
    private FontTextView mClockTextFullscreen;
    private ImageView mClockIcon;
    private FontTextView mClockText;
    private FontTextView mClockNum;
    private CircleProgressBar circleProgressBar;

    private View btnTab;
    private FontTextView btnTabText;
    private ImageView btnTabIcon;

    private FontTextView linkTaskContent;
    private FontTextView btnRecord;

    private ProgressBar mSyncLoading;

    private ImageView whiteNoiseIcon;
    private FontTextView whiteNoiseText;
    private View fullScreenSwitch;
    private View fullScreenLayout;
    private View fullScreenLayoutRotation;

    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loadingView;
    private TomatoRecordAdapter tomatoRecordAdapter;

    /**
     * Minutes are unpadded and seconds are padded to two digits, so 307 seconds shows as 5:07 and
     * 1500 seconds shows as 25:00.
     */
    private final static String TIME_FORMAT = "%d:%02d";

    /**
     * Read once when the view is first built. It keys every database query and every new tomato
     * id.
     */
    private int userId = 0;

    private AppDatabase appDatabase;

    private TomatoNoiseManager tomatoNoiseManager;
    private int selectWhiteNoiseRaw;
    /**
     * A raw value of 0 is the muted choice from WhiteNoiseDialog. The name is kept only for
     * display.
     */
    private String selectWhiteNoiseName;

    private RotateSensorListener rotateSensorListener;

    private Task linkTask;
    /**
     * Time of the last fetch of today's count. A value of 0 means no fetch yet, which onResume
     * treats as first entry.
     */
    private long mLasCurrentDate = 0;
    /**
     * Last rotation reported by the sensor listener. It is applied again when fullscreen is
     * reopened, before the sensor reports anything new.
     */
    private int lastAngle = 0;

    protected View mRootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached, so layout inflation, view lookups, listener setup and the first
        // syncTomato run only once. Later calls return the same view and skip all of it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tomato, container,false);

            circleProgressBar = mRootView.findViewById(R.id.progress_circular);
            mClockTime = mRootView.findViewById(R.id.clock_time);
            mClockIcon = mRootView.findViewById(R.id.clock_icon);
            mClockText = mRootView.findViewById(R.id.clock_text);
            mClockNum = mRootView.findViewById(R.id.clock_num);
            mSyncLoading = mRootView.findViewById(R.id.sync_loading);
            btnTab = mRootView.findViewById(R.id.btn_sure);
            btnTabIcon = mRootView.findViewById(R.id.btn_sure_icon);
            btnTabText = mRootView.findViewById(R.id.btn_sure_text);
            linkTaskContent = mRootView.findViewById(R.id.link_task_content);
            btnRecord = mRootView.findViewById(R.id.btn_record);
            clockView = mRootView.findViewById(R.id.clock_view);
            recordView = mRootView.findViewById(R.id.record_view);
            recyclerView = mRootView.findViewById(R.id.recycler);
            loadingView = mRootView.findViewById(R.id.loading);
            whiteNoiseIcon = mRootView.findViewById(R.id.white_noise_icon);
            whiteNoiseText = mRootView.findViewById(R.id.white_noise_text);
            fullScreenSwitch = mRootView.findViewById(R.id.fullscreen_switch);
            fullScreenLayout = mRootView.findViewById(R.id.fullscreen_layout);
            fullScreenLayoutRotation = mRootView.findViewById(R.id.fullscreen_layout_rotation);
            mClockTextFullscreen = mRootView.findViewById(R.id.clock_time_fullscreen);

            // One noise manager serves the whole fragment: the white noise dialog and
            // changeClockState start and stop it, and onDestroy stops it for good.
            tomatoNoiseManager = new TomatoNoiseManager(getActivity());

            // Both indicators start hidden. The record loader is shown only while records load,
            // and the sync spinner only while a push is in flight.
            loadingView.hide();
            mSyncLoading.setVisibility(View.GONE);

            userId = SharedPre.instance().getInt("userId");
            appDatabase = AppDatabase.getInstance(getContext());

            // The progress ring is a square 80% of the window width; a 1080 px wide window gives
            // an 864 by 864 ring.
            ViewUtil.reSizeRelativeLayout(circleProgressBar, (int)(Global.windowsWidth * 0.8f), (int)(Global.windowsWidth * 0.8f));
            circleProgressBar.setProgressFormatter(null);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            tomatoRecordAdapter = new TomatoRecordAdapter(getActivity(), this);
            recyclerView.setAdapter(tomatoRecordAdapter);

            mRootView.findViewById(R.id.title_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address goes to WebActivity through the static
                    // Application.tempWebUrl, not as an Intent extra.
                    Application.tempWebUrl = "https://www.app-site.example/?p=105";
                    Intent intent = new Intent(getActivity(),WebActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.tomato_config).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetTomatoActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.link_task_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen task is passed to linkTomatoTask, which ignores null and shows
                    // the task's content.
                    SelectLinkTaskDialog selectLinkTaskDialog = new SelectLinkTaskDialog(getActivity(), new SelectLinkTaskDialog.OnTaskSelectListener() {
                        @Override
                        public void onSelect(Task task) {
                            //关联任务
                            linkTomatoTask(task);
                        }
                    });
                    selectLinkTaskDialog.show();
                }
            });

            mRootView.findViewById(R.id.link_task_layout).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When no task is linked, returning false leaves the long press unconsumed.
                    // With a link, confirming the dialog clears it and restores the placeholder
                    // text.
                    if (linkTask == null) {
                        return false;
                    }
                    ViewUtil.showConfirmDialog(getActivity(), getString(R.string.warn_sure_remove_link), getString(R.string.remove), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            linkTask = null;
                            linkTaskContent.setText(R.string.click_to_select_link_task);
                        }
                    });
                    return true;
                }
            });

            btnTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击主按钮
                    if (clockState == CLOCK_STATE_STOP) {
                        //停止状态点击，开启计时，开始专注
                        if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                            SoundUtils.vibrator(getActivity(), 50);
                        }
                        // Each branch ends in changeClockState, so clockState already holds the
                        // new state by the next click.
                        startClock();
                    } else if (clockState == CLOCK_STATE_RUN) {
                        //专注状态点击，放弃专注，返回停止状态
                        giveUpClock();
                    } else if (clockState == CLOCK_STATE_REST) {
                        //休息状态点击，停止休息，返回停止状态
                        stopRest();
                    }
                }
            });

            //去记录
            mRootView.findViewById(R.id.today_get).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the record button's toggle, so both entry points share one
                    // view-switching path.
                    btnRecord.callOnClick();
                }
            });

            //去图表
            mRootView.findViewById(R.id.chart_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).switchToChart();
                }
            });

            btnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换计时视图和记录视图
                    if (recordView.getVisibility() == View.GONE) {
                        //当前是计时视图，切换至记录视图
                        mRootView.findViewById(R.id.clock_num_layout).setVisibility(View.GONE);
                        mRootView.findViewById(R.id.guide_pomodoro_layout).setVisibility(View.GONE);
                        loadingView.show();
                        clockView.setVisibility(View.INVISIBLE);
                        recordView.setVisibility(View.VISIBLE);
                        btnRecord.setText(R.string.back);
                        // The 800 ms delay lets the loading animation show before the request
                        // starts. Success fills the list only if the record view is still visible
                        // when the reply arrives.
                        btnRecord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTomatoRecord();
                            }
                        }, 800);
                    } else {
                        //当前是记录视图，切换至计时视图
                        mRootView.findViewById(R.id.clock_num_layout).setVisibility(View.VISIBLE);
                        // The guide banner comes back only if the user has not dismissed it,
                        // matching the check made when the view was built.
                        if (!SharedPre.instance().getBoolean("guide_pomodoro_hide")) {//指南
                            mRootView.findViewById(R.id.guide_pomodoro_layout).setVisibility(View.VISIBLE);
                        }

                        clockView.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.GONE);
                        btnRecord.setText(R.string.focus_record);
                    }
                }
            });


            mClockTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int last = SharedPre.instance().getInt("set_tomato_focus_time", 25);
                    // The dialog opens at the saved focus length, defaulting to 25 minutes.
                    TimeAdjusterDialog timeAdjusterDialog = new TimeAdjusterDialog(getActivity(), last);
                    timeAdjusterDialog.setOnTimeSelectListener(new TimeAdjusterDialog.OnTimeSelectListener() {
                        @Override
                        public void onSelect(int minute2) {
                            // A change is refused only in the run state; in the stop or rest state
                            // it is saved.
                            if (clockState == CLOCK_STATE_RUN) {
                                ToastHelper.show(getActivity(), R.string.warn_tomato_focusing_cannot_edit_time);
                                return;
                            }
                            SharedPre.instance().setInt("set_tomato_focus_time", minute2);
                            // Setting tempNeedUpdateTomato and calling onResume directly reuses
                            // onResume's reload of both durations and its idle text refresh.
                            Application.tempNeedUpdateTomato = true;
                            TomatoFragment.this.onResume();
                        }
                    });
                    timeAdjusterDialog.show();
                }
            });

            // Listeners for the guide are attached only when it is still shown. After dismissal
            // the layout stays hidden for every later view creation.
            if (SharedPre.instance().getBoolean("guide_pomodoro_hide")) {
                mRootView.findViewById(R.id.guide_pomodoro_layout).setVisibility(View.GONE);
            } else {
                //番茄指南
                mRootView.findViewById(R.id.guide_pomodoro).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://media.app-site.example/TODOLIST_TOMATO_GUIDE.mp4";
                        // MimeTypeMap derives the type from the file extension in the address, so
                        // the view Intent carries a video type as well as the address.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);//类型：video/mp4
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse(url), mimeType);
                        startActivity(i);
                    }
                });

                mRootView.findViewById(R.id.guide_pomodoro_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRootView.findViewById(R.id.guide_pomodoro_layout).setVisibility(View.GONE);
                        SharedPre.instance().setBoolean("guide_pomodoro_hide", true);
                    }
                });
            }


            mRootView.findViewById(R.id.white_noise_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhiteNoiseDialog whiteNoiseDialog = new WhiteNoiseDialog(getActivity(), new WhiteNoiseDialog.OnWhiteNoiseListener() {
                        @Override
                        public void onSelect(int raw, int iconRes, int iconColor, String noiseText) {
                            selectWhiteNoiseRaw = raw;
                            selectWhiteNoiseName = noiseText;
                            // Raw 0 mutes: it shows the grey mute icon and stops playback at once.
                            // Any other choice shows its icon and starts playback now only if a
                            // round is active; otherwise changeClockState starts it with
                            // selectWhiteNoiseRaw when focus begins.
                            if (raw == 0) {
                                whiteNoiseIcon.setImageResource(R.mipmap.icon_volume_mute);
                                whiteNoiseIcon.setColorFilter(ViewUtil.getColor(getActivity(), R.color.grey_2));
                                whiteNoiseText.setText(noiseText);
                                whiteNoiseText.setTextColor(getResources().getColor(R.color.grey_2));
                                tomatoNoiseManager.stop();
                            } else {
                                whiteNoiseIcon.setImageResource(iconRes);
                                whiteNoiseIcon.setColorFilter(ViewUtil.getColor(getActivity(), iconColor));
                                whiteNoiseText.setText(noiseText);
                                whiteNoiseText.setTextColor(getResources().getColor(R.color.grey_4));
                                if (clockState != CLOCK_STATE_STOP) {
                                    tomatoNoiseManager.start(selectWhiteNoiseRaw);
                                }
                            }
                        }
                    });
                    whiteNoiseDialog.show();
                }
            });

            fullScreenSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Application.isTomatoRun is true only in the run and rest states, so the
                    // switch does nothing while stopped even if it were visible.
                    if (Application.isTomatoRun) {
                        openFullscreen();
                    }
                }
            });
            fullScreenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the fullscreen layer leaves fullscreen.
                    closeFullscreen();
                }
            });

            // Settings store minutes and the timers use seconds, so the defaults of 25 and 5
            // become 1500 and 300. The stop state is applied before the first time text is drawn,
            // and syncTomato pushes any rows left unsynced from earlier runs.
            focus_time_second = SharedPre.instance().getInt("set_tomato_focus_time", 25) * 60;
            rest_time_second = SharedPre.instance().getInt("set_tomato_rest_time", 5) * 60;
            changeClockState(-1);
            updateTimeText(focus_time_second);

            syncTomato();
        }

        return mRootView;
    }

    private void getTodayTomato() {
        ApiGetTodayTomato apiGetTodayTomato = new ApiGetTodayTomato();
        HttpRestClient.api(apiGetTodayTomato, this);
    }

    private void getTomatoRecord() {
        ApiGetTomatoRecord apiGetTomatoRecord = new ApiGetTomatoRecord();
        HttpRestClient.api(apiGetTomatoRecord, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each Application.temp flag is a one-shot request from another screen or dialog. It is
        // cleared before the work runs, so each request is handled once.
        if (Application.tempNeedUpdateTomato) {
            Application.tempNeedUpdateTomato = false;
            focus_time_second = SharedPre.instance().getInt("set_tomato_focus_time", 25) * 60;
            rest_time_second = SharedPre.instance().getInt("set_tomato_rest_time", 5) * 60;
            // The screen is kept on only while a round is active and the setting, which defaults
            // to on, allows it. Otherwise the keep-on request is released.
            if (SharedPre.instance().getBooleanDefTrue("set_tomato_screen_light") && Application.isTomatoRun) {
                ViewUtil.keepScreenLight(getActivity());
            } else {
                ViewUtil.closeScreenLight(getActivity());
            }
            if (clockState == CLOCK_STATE_STOP) {
                updateTimeText(focus_time_second);//做自由空闲状态的实时刷新，其余状态交给定时器更新
            }
        }
        if (Application.tempTomatoFloatingSwitch) {//开启悬浮
            Application.tempTomatoFloatingSwitch = false;
            requestPermissionFloating();
        }
        if (Application.tempSwitchTomatoNeedLink) {//切换任务
            Application.tempSwitchTomatoNeedLink = false;
            linkTomatoTask(Application.tempSwitchTomatoLinkTask);
        }
        if (Application.tempAfterVipShowQuestionnaire) {//vip弹窗后调查问卷
            Application.tempAfterVipShowQuestionnaire = false;
            if (!SharedPre.instance().getBoolean("have_questionnaire")) {
                new QuestionnaireGuideDialog(getActivity()).show();
            }
        }

        // Today's count is fetched on the first resume, then again only when the calendar day has
        // changed since the last fetch, for example when resuming after midnight.
        long currentDate = Calendar.getInstance().getTimeInMillis();

        if (mLasCurrentDate > 0) {
            boolean sameDay = DateUtil.isSameDay(mLasCurrentDate, currentDate);
            if (!sameDay) {
                mLasCurrentDate = currentDate;
                getTodayTomato();
            }
        } else {//第一次进来，直接获取
            mLasCurrentDate = currentDate;
            getTodayTomato();
        }
    }

    private void linkTomatoTask(Task task) {
        // A null task, such as an unset Application.tempSwitchTomatoLinkTask, leaves the current
        // link unchanged.
        if (task == null) {
            return;
        }
        LogHelper.i(getClass(), "linkTomatoTask task = " + task.toString());
        linkTask = task;
        linkTaskContent.setText(task.getTaskContent());
    }

    /**
     * Main button behavior and changeClockState branch on these three values. Stop is -1, so a
     * freshly built fragment starts in it.
     */
    public static final int CLOCK_STATE_RUN = 0;
    public static final int CLOCK_STATE_REST = 1;
    public static final int CLOCK_STATE_STOP = -1;

    /**
     * 开始一个计时和番茄
     */
    private void startClock() {
        // Order matters here. The focus timer is built, then createTomato, then
        // changeClockState(RUN), then start, so every tick finds both a tomato and the run state.
        LogHelper.i(TomatoFragment.class, "startClock");
        //根据设置的专注秒数，讲计时转化为秒倒数，精确到秒，开启一个计时器
        if (focusCountdownTimer != null) {
            //取消倒计时计时器
            focusCountdownTimer.cancel();
            focusCountdownTimer = null;
        }

        // The timer gets a total of focus_time_second*1000 ms and a 1000 ms interval. The rest
        // timer is only built inside its onFinish.
        focusCountdownTimer = new ClockCountDownTimer(new ClockCountDownTimer.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 1,499,400 ms left gives second 1499, so a 1500 second focus records
                // focusDuration 1. The tomato keeps the seconds elapsed, not the seconds
                // remaining.
                int second = (int) (millisUntilFinished / 1000);
                //倒计时时间变化 秒级
                String timeStr = updateTimeText(second);
                if (tomato != null) {
                    tomato.setFocusDuration(focus_time_second - second);
                }
                // Passes the field clockState, which is run during focus ticks and rest during
                // rest ticks.
                updateFloatingService(timeStr, clockState);

            }

            @Override
            public void onFinish() {
                //倒计时结束
                //专注完成，开始休息时间的计时
                if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                    SoundUtils.vibrator(getActivity(), 500);
                }
                if (SharedPre.instance().getBooleanDefTrue("set_tomato_notify") && !isFullscreen()) {//全屏不推送通知
                    LinNotify.show(getActivity(), getString(R.string.tomato_focus_ok_notify_title),
                            getString(R.string.tomato_focus_ok_notify_content), MainActivity.class);
                }
                // On a full focus the duration is set to the whole length, the focus flag is set,
                // and the end time is taken when focus ends, not when rest ends.
                if (tomato != null) {
                    tomato.setFocusDuration(focus_time_second);
                    tomato.setFocus(true);
                    tomato.setEndTime(new Date().getTime());
                }

                Application.tempNeedShowCommentGuide = true;

                //开启休息计时
                if (restCountdownTimer != null) {
                    restCountdownTimer.cancel();
                    restCountdownTimer = null;
                }
                restCountdownTimer = new ClockCountDownTimer(new ClockCountDownTimer.OnCountDownListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int second = (int) (millisUntilFinished / 1000);
                        String timeStr = updateTimeText(second);
                        if (tomato != null) {
                            tomato.setRestDuration(rest_time_second - second);
                        }
                        updateFloatingService(timeStr, clockState);
                    }

                    @Override
                    public void onFinish() {
                        // Guards against running the end-of-rest work twice. The flag stays set
                        // until the handler receives DB_INSERT_TOMATO_SUCCESS, or until
                        // insertTomato returns without writing.
                        if (isInserting) {
                            LogHelper.i(TomatoFragment.class, "insertTomato isInserting so return");
                            return;
                        }
                        isInserting = true;
                        //休息完成  , 写入本地数据库并在线上传
                        if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open")) {
                            SoundUtils.vibrator(getActivity(), 500);
                        }
                        if (SharedPre.instance().getBooleanDefTrue("set_tomato_notify") && !isFullscreen()) {//全屏不推送通知
                            LinNotify.show(getActivity(), getString(R.string.tomato_rest_ok_notify_title),
                                    getString(R.string.tomato_rest_ok_notify_content), MainActivity.class);
                        }
                        // Both the sound and the save go to dbHandler as messages. They run after
                        // this onFinish returns, in the order sent.
                        dbHandler.sendEmptyMessage(SOUND_PLAY_TOMATO);
                        if (tomato != null) {
                            tomato.setRestDuration(rest_time_second);
                            tomato.setRest(true);
                        }
                        String timeStr = updateTimeText(focus_time_second);
                        updateFloatingService(timeStr, clockState);

                        // Entering the stop state before the save also stops noise, the floating
                        // service and fullscreen, and resets the ring.
                        changeClockState(CLOCK_STATE_STOP);

                        // Sends DB_INSERT so that insertTomato runs in a later handler pass.
                        dbHandler.sendEmptyMessage(DB_INSERT);
                    }
                }, rest_time_second * 1000, 1000);

                // The rest state is set before the rest timer starts, so rest ticks draw the
                // orange ring against rest_time_second.
                changeClockState(CLOCK_STATE_REST);

                restCountdownTimer.start();
            }
        }, focus_time_second * 1000, 1000);

        createTomato();//创建番茄对象
        changeClockState(CLOCK_STATE_RUN);
        focusCountdownTimer.start();


        boolean havePermissionFloating = SharedPre.instance().getBoolean("set_tomato_floating");
        boolean isFloatingGuide = SharedPre.instance().getBoolean("have_tomato_floating_guide");
        // The floating guide is shown once, on a start where floating is off and the guide has not
        // been marked as seen; the dialog is expected to record that.
        if (!havePermissionFloating && !isFloatingGuide) {//进行一次悬浮窗指南的提示（第一次使用）
            FloatingGuideDialog floatingGuideDialog = new FloatingGuideDialog(getActivity());
            floatingGuideDialog.show();
        }
        // The service starts only when the setting is on and the overlay permission is already
        // granted.
        if (havePermissionFloating && Util.havePermissionFloating(getActivity())) {
            startFloatingService();
        }

        // The fullscreen switch is shown only while a round runs; the stop state hides it again.
        fullScreenSwitch.setVisibility(View.VISIBLE);//计时启动后显示全屏开关
    }

    /**
     * Starts the floating service only when a round is active and the overlay permission is
     * already held. It does not ask for the permission itself.
     */
    public void requestPermissionFloating() {
        if (Application.isTomatoRun) {
            if (Util.havePermissionFloating(getActivity())) {
                startFloatingService();
            }
        }
    }

    /**
     * 启动悬浮窗服务
     */
    private void startFloatingService() {
        // Three checks guard the start: the floating setting must be on, a service already marked
        // started gets only a toast, and the start is skipped if the fragment is detached.
        if (!SharedPre.instance().getBoolean("set_tomato_floating")) {
            return;
        }
        if (FloatingTomatoService.isStarted) {
            ToastHelper.show(getActivity(), "已经启动过了");
            return;
        }
        if (getActivity() != null) {
            getActivity().startService(new Intent(getActivity(), FloatingTomatoService.class));
        }
    }

    /**
     * 刷新悬浮窗服务
     */
    private void updateFloatingService(String timeStr, int clockState) {
        // Each tick sends the time text, state and fullscreen flag as extras on a startService
        // call. If the setting was turned off while the service still runs, the service is stopped
        // instead.
        if (SharedPre.instance().getBoolean("set_tomato_floating")) {
            if (!FloatingTomatoService.isStarted) {
                return;
            }
            if (getActivity() != null) {
                Intent i = new Intent(getActivity(), FloatingTomatoService.class);
                i.putExtra("timeStr", timeStr);
                i.putExtra("clockState", clockState);
                i.putExtra("isFullscreen", isFullscreen());
                getActivity().startService(i);
            }
        } else {
            if (FloatingTomatoService.isStarted) {
                //不需要悬浮窗，但是又启动了，需要结束
                stopFloatingService();
            }
        }
    }

    /**
     * 结束悬浮窗服务
     */
    private void stopFloatingService() {
        LogHelper.i(getClass(), "FloatingTomatoService stopFloatingService");
        // Returns at once if the service is not marked started, so the stop state can call this
        // every time.
        if (!FloatingTomatoService.isStarted) {
            return;
        }
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), FloatingTomatoService.class));
        }
    }

    private boolean isFullscreen() {
        // The layer's visibility is the only record of fullscreen mode. Notifications, the
        // floating extras and updateTimeText all read it.
        return fullScreenLayout.getVisibility()==View.VISIBLE;
    }

    private void openFullscreen() {
        fullScreenLayout.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).setFullScreen(true);
        // The last known angle is applied before the sensor listener is created or registered, so
        // the clock is turned correctly from the first frame.
        configFullscreenRotation(lastAngle);
        // The listener is created once and registered again on each open. closeFullscreen
        // unregisters it.
        if (rotateSensorListener == null) {
            rotateSensorListener = new RotateSensorListener(getActivity(), new RotateSensorListener.OnOrientationListener() {
                @Override
                public void onOrientationChanged(int rotation, int lastRotation) {
                    //方向改变
                    configFullscreenRotation(lastRotation);
                    lastAngle = lastRotation;
                }
            });
        }
        rotateSensorListener.registerListener();
    }

    private void configFullscreenRotation(int rotation) {
        LogHelper.i(TomatoFragment.class, "configFullscreenRotation rotation = " + rotation);
        // New params are built on each call, so a rule or margin from an earlier placement does
        // not carry over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (SharedPre.instance().getBoolean("set_tomatoPreventBurnScreen")) {
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            //随机边距，防止烧屏
            int leftPercent = Util.getRandomNum(0, 20);
            int topPercent = Util.getRandomNum(10, 70);

            layoutParams.leftMargin = Global.windowsWidth * leftPercent / 100;
            layoutParams.topMargin = Global.windowsHeight * topPercent / 100;
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        fullScreenLayoutRotation.setLayoutParams(layoutParams);
        fullScreenLayoutRotation.setRotation(rotation);
    }

    public void closeFullscreen() {
        // Also runs from the stop state and from onPause when fullscreen was never opened. The
        // sensor is unregistered only if a listener exists.
        fullScreenLayout.setVisibility(View.GONE);
        ((MainActivity)getActivity()).setFullScreen(false);
        if (rotateSensorListener != null) {
            rotateSensorListener.unregisterSensor();
        }
    }

    /**
     * 创建一个番茄对象
     */
    private void createTomato() {
        tomato = new Tomato();
        tomato.setUserId(userId);
        // The id comes from Util.createTomatoId(userId). insertTomato checks it for duplicates,
        // and syncDataHandle uses it to mark rows.
        tomato.setTomatoId(Util.createTomatoId(userId));
        // New rows start with status "add". syncDataHandle sets "sync" after the server reports
        // success.
        tomato.setStatus("add");
        long currentTime = Calendar.getInstance().getTimeInMillis();
        tomato.setStartTime(currentTime);
    }

    private void giveUpClock() {
        //放弃本次专注，计时器停止
        //以当前时间记为本次专注
        if (focusCountdownTimer != null) {
            focusCountdownTimer.cancel();
            focusCountdownTimer = null;
        }
        // While still in the run state, drawing the full length gives progress 100, so the ring
        // resets to 0 before changeClockState.
        updateTimeText(focus_time_second);

        changeClockState(CLOCK_STATE_STOP);

        //写入数据库
        insertTomato();
    }

    private void stopRest() {
        //点击停止休息，直接记录专注时间
        if (focusCountdownTimer != null) {
            focusCountdownTimer.cancel();
            focusCountdownTimer = null;
        }
        if (restCountdownTimer != null) {
            restCountdownTimer.cancel();
            restCountdownTimer = null;
        }
        updateTimeText(focus_time_second);

        changeClockState(CLOCK_STATE_STOP);

        //写入数据库
        insertTomato();
    }



    /**
     * @param currentSecond 当前秒数
     */
    private String updateTimeText(int currentSecond) {
        //刷新时间文字，分：秒
        int minute = currentSecond / 60;
        int second = currentSecond % 60;


        if (clockState == CLOCK_STATE_RUN || clockState == CLOCK_STATE_REST) {
            // Ring fill is the elapsed share. With a 1500 second focus and 1200 seconds left,
            // progress is 80, so the ring shows 20. The ring is only touched in the run and rest
            // states, so idle calls never move it.
            float progress = (float)currentSecond / (clockState == CLOCK_STATE_RUN ? focus_time_second : rest_time_second);
            progress *= 100;//进度条
            circleProgressBar.setProgress(100 - (int)progress);
        }

        String timeStr = String.format(Locale.CHINA, TIME_FORMAT, minute, second);
        mClockTime.setText(timeStr);

        // The fullscreen clock is updated only while that layer is visible.
        if (isFullscreen()) {
            mClockTextFullscreen.setText(timeStr);
        }
        return timeStr;
    }

    private void changeClockState(int state) {
        //切换到停止状态
        if (state == CLOCK_STATE_STOP) {
            mClockText.setText("");
            mClockIcon.setVisibility(View.GONE);
            btnTabIcon.setImageResource(R.mipmap.icon_play);
            btnTabText.setText(R.string.start_focus);
            // The theme color is read through a TypedArray, which is recycled right after use.
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.color_5});
            btnTab.setBackgroundTintList(typedArray.getColorStateList(0));
            typedArray.recycle();
            circleProgressBar.setProgress(0);
            mClockTime.setTextColor(ViewUtil.getColor(getActivity(), R.color.grey_3));
            //取消白噪音
            if (selectWhiteNoiseRaw != 0) {
                if (tomatoNoiseManager.isPlaying()) {
                    tomatoNoiseManager.stop();
                }
            }
            // Clearing isTomatoRun disables the fullscreen switch and the onResume screen-on
            // branch. fullScreenSwitch and closeFullscreen then leave fullscreen.
            Application.isTomatoRun = false;
            if (SharedPre.instance().getBooleanDefTrue("set_tomato_screen_light")) {
                ViewUtil.closeScreenLight(getActivity());
            }
            stopFloatingService();

            fullScreenSwitch.setVisibility(View.GONE);
            closeFullscreen();
        }

        //专注状态
        if (state == CLOCK_STATE_RUN) {
            mClockText.setText(R.string.focusing);
            mClockIcon.setVisibility(View.VISIBLE);
            mClockIcon.setImageResource(R.drawable.ic_focus_black_24dp);
            btnTabText.setText(R.string.abandon_focus);
            btnTabIcon.setImageResource(R.mipmap.icon_stop);
            btnTab.setBackgroundTintList(getResources().getColorStateList(R.color.red_6));
            mClockTime.setTextColor(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));
            mClockTextFullscreen.setTextColor(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));
            circleProgressBar.setProgressStartColor(ViewUtil.getAttrColor(getActivity(), R.attr.color_5));
            circleProgressBar.setProgressEndColor(ViewUtil.getAttrColor(getActivity(), R.attr.color_7));
            //开启白噪音
            tomatoNoiseManager.start(selectWhiteNoiseRaw);
            Application.isTomatoRun = true;
            if (SharedPre.instance().getBooleanDefTrue("set_tomato_screen_light")) {
                ViewUtil.keepScreenLight(getActivity());
            } else {
                ViewUtil.closeScreenLight(getActivity());
            }
        }
        //休息状态
        if (state == CLOCK_STATE_REST) {
            mClockText.setText(R.string.resting);
            mClockIcon.setVisibility(View.VISIBLE);
            mClockIcon.setImageResource(R.drawable.ic_rest_black_24dp);
            btnTabText.setText(R.string.stop_rest);
            btnTabIcon.setImageResource(R.mipmap.icon_stop);
            btnTab.setBackgroundTintList(getResources().getColorStateList(R.color.orange_5));
            mClockTime.setTextColor(ViewUtil.getColor(getActivity(), R.color.orange_5));
            mClockTextFullscreen.setTextColor(ViewUtil.getColor(getActivity(), R.color.orange_5));
            circleProgressBar.setProgressStartColor(ViewUtil.getColor(getActivity(), R.color.orange_5));
            circleProgressBar.setProgressEndColor(ViewUtil.getColor(getActivity(), R.color.orange_7));
            // The rest state changes no screen-on setting, so the keep-on request from focus stays
            // in place.
            Application.isTomatoRun = true;
        }

        clockState = state;//此为最终状态
    }

    /**
     * Message codes for dbHandler, which runs worker-thread results and timer follow-up on the
     * thread that owns it.
     */
    private final int DB_INSERT = 0;
    private final int DB_INSERT_TOMATO_SUCCESS = 1;
    private final int DB_SYNC_TOMATO = 3;
    private final int SOUND_PLAY_TOMATO = 4;

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment.
     * Workers and timers post here so UI and flag changes happen on that thread.
     */
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DB_INSERT) {
                insertTomato();
            } else if (msg.what == DB_INSERT_TOMATO_SUCCESS) {
                // Clearing tomato, if it is still the one written, ends this round; the next
                // start creates a fresh one. The rows still waiting are then pushed to the server.
                isInserting = false;
                // Comparing identity leaves alone a tomato that startClock created while the write
                // was running.
                if (tomato == msg.obj) {
                    tomato = null;
                }
                syncTomato();
            } else if (msg.what == DB_SYNC_TOMATO) {
                // A null payload means the worker found no rows waiting for sync.
                String syncStringJson = (String) msg.obj;
                if (syncStringJson != null) {
                    syncTomato(syncStringJson);
                } else {
                    LogHelper.i(TomatoFragment.this.getClass(), "暂时没有需要同步上传的番茄");
                }
            } else if (msg.what == SOUND_PLAY_TOMATO) {
                if (SharedPre.instance().getBooleanDefTrue("set_tomato_sound")) {
                    //播放声音
                    SoundUtils.playSound(getActivity(), R.raw.tomato_ok);
                }
            }
        }
    };

    /**
     * 本次专注结束，插入新的一条数据
     */
    private void insertTomato() {
        // With no tomato, for example after a second stop in one round, the flag is cleared and
        // nothing is written.
        if (tomato == null) {
            isInserting = false;
            return;
        }
        // focusDuration is in seconds, so the cutoff is 120. A round given up after 90 seconds is
        // dropped, and tomato is cleared so the next start builds a fresh one.
        if (tomato.getFocusDuration() < 2 * 60) {
            //小于2分钟，不记录
            LogHelper.i(getClass(), "小于2分钟的番茄，不记录");
            isInserting = false;
            tomato = null;
            return;
        }

        // The link is read at write time, so the task linked when the round ends is recorded, not
        // the one linked at start.
        if (linkTask != null && !TextUtils.isEmpty(linkTask.getTaskId())) {//关联上了任务
            tomato.setTaskId(linkTask.getTaskId());
            tomato.setTaskContent(linkTask.getTaskContent());
        }

        // Set here as well, because the give-up and stop-rest paths reach this method without
        // going through the rest timer's guard.
        isInserting = true;
        // The worker keeps its own reference, so later changes to the tomato field do not change
        // which object is written.
        final Tomato toInsert = tomato;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // A row with the same tomatoId is not inserted again. It still posts success, so
                // the flag clears, tomato is released and sync runs.
                List<Tomato> inDb = appDatabase.tomatoDao().queryTomatoByTomatoId(userId, toInsert.getTomatoId());
                if (inDb != null && inDb.size() > 0) {
                    LogHelper.i(TomatoFragment.class, "检查到数据库表中有相同的记录，此条不记录");
                    dbHandler.obtainMessage(DB_INSERT_TOMATO_SUCCESS, toInsert).sendToTarget();
                    return;
                }
                appDatabase.tomatoDao().insertTomato(toInsert);
                String tomatoStr = toInsert.toString();
                LogHelper.i(TomatoFragment.class, "添加番茄 " + tomatoStr);
                //数据库插入成功，触发向线上同步番茄数据
                dbHandler.obtainMessage(DB_INSERT_TOMATO_SUCCESS, toInsert).sendToTarget();
            }
        });
    }

    private void syncTomato() {
        // Skips the database read when offline; syncTomato(String) checks again before pushing.
        if (!Util.isNetworkConnected(getActivity())) {
            return;
        }

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                List<Tomato> needSyncList = appDatabase.tomatoDao().queryNeedSyncTomato(userId);
                String syncStringJson = null;
                if (needSyncList.size() > 0) {
                    // All waiting rows go in one JSON array. The payload stays null when none are
                    // waiting, so the handler only logs.
                    syncStringJson = JSON.toJSONString(needSyncList);
                }
                LogHelper.i(TomatoFragment.this.getClass(), "同步番茄  转换为StringJson上传  needSyncList=" + needSyncList.toString());
                dbHandler.obtainMessage(DB_SYNC_TOMATO, syncStringJson).sendToTarget();
            }
        });
    }

    private void syncTomato(final String syncStringJson) {
        if (Application.isSyncTomato) {//同步任务中
            return;
        }


        if (!Util.isNetworkConnected(getActivity())) {
            return;
        }
        // When sync over all networks is off (it defaults to on), pushes happen only on Wi-Fi.
        if (!SharedPre.instance().getBooleanDefTrue("set_sync_all_web")) {
            if (!Util.isWifiConnected(getActivity())) {
                LogHelper.i(getClass(), "中止同步 ：非WIFI状态 ");
                return;
            }
        }

        Application.isSyncTomato = true;
        mSyncLoading.setVisibility(View.VISIBLE);
        ApiSyncPushTomato syncPushTomato = new ApiSyncPushTomato(getActivity(), syncStringJson);
        HttpRestClient.api(syncPushTomato, this);
        Application.tempAfterVip = false;//重置
    }

    /**
     * Only entries reported as succeeded are set to "sync". Failed ones keep their earlier status
     * and are not changed here.
     */
    private void syncDataHandle(final List<TomatoSyncResult> syncResultList) {
        //更新数据库中：已同步状态(根据服务器返回的同步结果，批量更新)
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                LogHelper.i(TomatoFragment.this.getClass(), "番茄推送给服务器后，处理同步的结果 syncResultList = " + syncResultList.toString() + " 并将同步成功的tomato状态置为sync");
                for (int i = 0; i < syncResultList.size(); i++) {
                    if (syncResultList.get(i).isSucceed()) {
                        appDatabase.tomatoDao().updateTomatoStatus(userId, syncResultList.get(i).getTomatoId(), "sync");
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always leaves fullscreen, which also restores MainActivity's normal mode and
        // stops the rotation sensor, and a toast tells the user.
        if (isFullscreen()) {
            closeFullscreen();
            ToastHelper.show(getActivity(), R.string.closed_fullscreen_mode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void Success(String path,Object result) {
        // Each branch casts result to the type that request returns. A successful push updates
        // local rows, then refreshes today's count from the server.
        if (path.equals("todoList/syncTomato")) {
            Application.isSyncTomato = false;
            mSyncLoading.setVisibility(View.GONE);
            List<TomatoSyncResult> serverResult = (List<TomatoSyncResult>) result;
            syncDataHandle(serverResult);
            getTodayTomato();
        } else if (path.equals("todoList/getTodayTomato")) {
            TodayTomato todayTomato = (TodayTomato) result;
            if (getActivity() != null && !getActivity().isFinishing()) {
                mClockNum.setText(getString(R.string.today_tomato_get_, String.valueOf(todayTomato.getTomatoNum())));
            }
        } else if (path.equals("todoList/getTomatoRecord")) {
            loadingView.hide();
            List serverResult = (List) result;
            // Records are added only if the record view is still open, because the user may have
            // gone back during the delay or the request.
            if (recordView.getVisibility() == View.VISIBLE) {
                tomatoRecordAdapter.addList(serverResult);
                recyclerView.smoothScrollToPosition(0);
            }
        } else if (path.equals("todoList/deleteTomatoRecord")) {
            ToastHelper.show(getActivity(), R.string.delete_success);
            getTomatoRecord();
        }
    }

    @Override
    public void Failed(String path,int code, String message) {
        // A code of -1 shows the message alone; any other code is shown in brackets after it.
        if (code!=-1){
            ToastHelper.show(getActivity(), message + " (" + code + ")");
        } else {
            ToastHelper.show(getActivity(), message);
        }
        if (path.equals("todoList/syncTomato")) {
            Application.isSyncTomato = false;
            mSyncLoading.setVisibility(View.GONE);
        } else if (path.equals("todoList/getTomatoRecord")) {
            loadingView.hide();
            // On a failed record load, the toggle switches back from the record view to the clock
            // view.
            btnRecord.callOnClick();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending handler messages are dropped first, so no save, sync or sound runs after
        // destruction. Then both timers are cancelled and noise is stopped.
        if (dbHandler != null) {
            dbHandler.removeCallbacksAndMessages(null);
        }
        if (focusCountdownTimer != null) {
            focusCountdownTimer.cancel();
            focusCountdownTimer = null;
        }
        if (restCountdownTimer != null) {
            restCountdownTimer.cancel();
            restCountdownTimer = null;
        }

        tomatoNoiseManager.stop();

    }


}
