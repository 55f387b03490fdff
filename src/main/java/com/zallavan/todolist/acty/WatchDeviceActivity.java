/*
 * Shows the watch-pairing screen: permission state, sync toggle, link status, and how many days of
 * schedule the watch shows. Most HmDeviceManager callbacks post messages to mHandler, which was
 * created on the main thread, and handleMessage applies the view changes there; setHmMsgText feeds
 * an on-screen log the same way. The link check runs in order: authorisation or stored permission,
 * then getDevice, then pingDevice, whose result picks the status text. The sync flag and the
 * show-scope count are kept in SharedPre under fixed keys. The handler is cleared in onDestroy, so
 * callbacks that arrive later post nothing.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.huawei.wearengine.device.Device;
import com.kyleduo.switchbutton.SwitchButton;

public class WatchDeviceActivity extends Activity {

    private FontTextView linkStateText;
    private FontTextView nextScheduleShowScopeText;
    private View syncLayout;
    private View tipInstall;
    private SwitchButton authSwitch;
    private SwitchButton syncSwitch;

    /**
     * Message codes read by mHandler; the values are distinct, so a log line can never be mistaken
     * for a state update.
     */
    private final int HM_LOG = 88;
    private final int SYNC_STATE_SWITCH = 0;
    private final int GET_DEVICE = 1;
    private final int PING_DEVICE = 2;
    private final int PING_DEVICE_FAIL = 3;
    /**
     * Built during construction on the main thread, so handleMessage runs there; onDestroy sets it
     * to null, which is why every sender checks it first.
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each log line is appended below the existing text and the error view is revealed;
            // e.g. current text "a" plus tips "b" becomes "a\nb".
            if (msg.what == HM_LOG) {
                String tips = (String) msg.obj;
                FontTextView errorMsgTv = findViewById(R.id.error_msg);
                errorMsgTv.setVisibility(View.VISIBLE);
                String logText = errorMsgTv.getText().toString() + "\n" + tips;
                errorMsgTv.setText(logText);
            } else if (msg.what == SYNC_STATE_SWITCH) {
                Boolean currentState = (Boolean) msg.obj;
                authSwitch.setChecked(currentState);
            } else if (msg.what == GET_DEVICE) {
                pingDevice();
            } else if (msg.what == PING_DEVICE) {
                // obj carries the online flag and arg1 the ping result code; the
                // refused-authorisation path sends arg1 -1 with false, which takes the offline
                // branch.
                boolean isOnline = (Boolean) msg.obj;
                int resultCode = msg.arg1;
                if (isOnline) {
                    linkStateText.setText(R.string.connected);
                    linkStateText.setTextColor(ViewUtil.getAttrColor(WatchDeviceActivity.this, R.attr.color_5));
                    tipInstall.setVisibility(View.GONE);
                    // A result code of 200 replaces the connected text with the not-installed
                    // message and shows the install tip again, while keeping the colour set just
                    // above.
                    if (resultCode == 200) {
                        setHmMsgText("pingDevice 手表端未安装");
                        linkStateText.setText(R.string.watch_not_install);
                        tipInstall.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipInstall.setVisibility(View.GONE);
                    linkStateText.setText(R.string.not_connected);
                    linkStateText.setTextColor(ViewUtil.getColor(WatchDeviceActivity.this, R.color.grey_2));
                }
            } else if (msg.what == PING_DEVICE_FAIL) {
                // Ping failure shows the same state as offline: tip hidden, not-connected text in
                // grey.
                tipInstall.setVisibility(View.GONE);
                linkStateText.setText(R.string.not_connected);
                linkStateText.setTextColor(ViewUtil.getColor(WatchDeviceActivity.this, R.color.grey_2));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so inflated views resolve theme attributes such
        // as R.attr.color_5 against it.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_watch_device);
        Util.setStatusBarWhiteColor(this);

        tipInstall = findViewById(R.id.tip_install);
        authSwitch = findViewById(R.id.auth_switch);
        syncLayout = findViewById(R.id.sync_layout);
        syncSwitch = findViewById(R.id.sync_state_switch);

        linkStateText = findViewById(R.id.link_state);
        nextScheduleShowScopeText = findViewById(R.id.next_schedule_show_scope_text);
        // This must follow the lookup above, since showScopeText writes into
        // nextScheduleShowScopeText.
        showScopeText();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.auth_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHmMsgText("authPermission 开始授权 跳转运动健康");
                // The grant result is passed on in steps: the switch mirrors it through
                // SYNC_STATE_SWITCH. A grant then looks up the bound device and posts GET_DEVICE,
                // so pingDevice starts from the main thread. A refusal posts an offline
                // PING_DEVICE.
                HmDeviceManager.instance().authPermission(WatchDeviceActivity.this, new HmDeviceManager.OnAuthPermissionListener() {
                    @Override
                    public void onSuccess(boolean bool, String errorMsg) {
                        setHmMsgText("authPermission bool " + bool);
                        setHmMsgText("authPermission onSuccess " + errorMsg);
                        if (mHandler != null) {
                            mHandler.obtainMessage(SYNC_STATE_SWITCH, bool).sendToTarget();
                        }
                        if (bool) {
                            HmDeviceManager.instance().getDevice(WatchDeviceActivity.this, new HmDeviceManager.OnGetDeviceListener() {
                                @Override
                                public void onDeviceGet(boolean bl, Device huaweiDeviceInfo) {
                                    setHmMsgText("getBindDevice onDeviceGet " + bl);
                                    if (bl && huaweiDeviceInfo != null) {
                                        if (mHandler != null) {
                                            mHandler.obtainMessage(GET_DEVICE).sendToTarget();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    setHmMsgText("getBindDevice onFailure " + errorMsg);
                                }
                            });
                        } else {
                            if (mHandler != null) {
                                mHandler.obtainMessage(PING_DEVICE, -1, 0, false).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        setHmMsgText("authPermission onCancel");
                    }
                });
            }
        });

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored sync flag, mirrors it on the switch, and shows the watch link
                // section only while sync is on.
                boolean syncState = SharedPre.instance().getBoolean("hm_sync_open");
                SharedPre.instance().setBoolean("hm_sync_open", !syncState);
                syncSwitch.setChecked(!syncState);
                if (!syncState) {
                    findViewById(R.id.watch_link_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.watch_link_layout).setVisibility(View.GONE);
                }
            }
        });

        // The starting permission state is written to authSwitch straight from this callback,
        // unlike the authorisation flow, which goes through mHandler.
        HmDeviceManager.instance().checkPermission(this, new HmDeviceManager.OnCheckPermissionListener() {
            @Override
            public void onSuccess(Boolean bool) {
                authSwitch.setChecked(bool);
                setHmMsgText("checkPermission = " + bool);
            }

            @Override
            public void onFailure(String errorMsg) {
                setHmMsgText("checkPermission onFailure " + errorMsg);
            }
        });

        findViewById(R.id.link_state_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeviceAnd();
            }
        });

        findViewById(R.id.next_schedule_show_scope).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu positions map to stored day counts: 0 to 3, 1 to 7, 2 to 30, 3 to 90. Any
                // other index leaves the stored value unchanged but still shows the toast and
                // refreshes the label.
                String[] menu = new String[]{getString(R.string.x_days, "3"), getString(R.string.x_days, "7"), getString(R.string.x_days, "30"), getString(R.string.x_months, "3")};
                ViewUtil.showMenuDialog(WatchDeviceActivity.this, menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                SharedPre.instance().setInt("set_next_schedule_show_scope_watch", 3);
                                break;
                            case 1:
                                SharedPre.instance().setInt("set_next_schedule_show_scope_watch", 7);
                                break;
                            case 2:
                                SharedPre.instance().setInt("set_next_schedule_show_scope_watch", 30);
                                break;
                            case 3:
                                SharedPre.instance().setInt("set_next_schedule_show_scope_watch", 90);
                                break;
                        }

                        ToastHelper.show(WatchDeviceActivity.this, R.string.change_success);
                        showScopeText();
                    }
                });
            }
        });

        // When launched with fromFind true, sync is forced on and authorisation starts at once.
        // The block below rereads the flag, so the switch and link layout end up in the sync-on
        // state.
        boolean fromFind = getIntent().getBooleanExtra("fromFind", false);
        if (fromFind) {
            SharedPre.instance().setBoolean("hm_sync_open", true);
            syncSwitch.setChecked(true);
            findViewById(R.id.auth_layout).callOnClick();
        }
        boolean syncState = SharedPre.instance().getBoolean("hm_sync_open");
        syncSwitch.setChecked(syncState);
        if (syncState) {
            findViewById(R.id.watch_link_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.watch_link_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The link status is refreshed each time the activity comes to the foreground, including
        // right after onCreate.
        getDeviceAnd();
        // For devices where isGalileoDevice is true the scope label is hidden; otherwise it is
        // shown again.
        if (HmDeviceManager.instance().isGalileoDevice()) {
            nextScheduleShowScopeText.setVisibility(View.GONE);
        } else {
            nextScheduleShowScopeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the stored day count, 7 by default, into a label. 90 shows as 3 months, 365 as 1 year
     * and 36500 as all. Any other count shows as the bare number, e.g. 14 gives "14".
     */
    private void showScopeText() {
        int nextScheduleShowScopeWatch = SharedPre.instance().getInt("set_next_schedule_show_scope_watch", 7);
        String show = nextScheduleShowScopeWatch + "";

        if (nextScheduleShowScopeWatch == 3) {
            show = getString(R.string.x_days, "3");
        } else if (nextScheduleShowScopeWatch == 7) {
            show = getString(R.string.x_days, "7");
        } else if (nextScheduleShowScopeWatch == 30) {
            show = getString(R.string.x_days, "30");
        } else if (nextScheduleShowScopeWatch == 90) {
            show = getString(R.string.x_months, "3");
        } else if (nextScheduleShowScopeWatch == 365) {
            show = getString(R.string.x_years, "1");
        } else if (nextScheduleShowScopeWatch == 365 * 100) {
            show = getString(R.string.all);
        }
        nextScheduleShowScopeText.setText(show);
    }

    private void getDeviceAnd() {
        // Only with permission is the bound device looked up and pinged, here straight from the
        // callback. Without permission the status goes to not connected at once, on the calling
        // thread.
        if (HmDeviceManager.instance().isAuthPermission()) {
            HmDeviceManager.instance().getDevice(WatchDeviceActivity.this, new HmDeviceManager.OnGetDeviceListener() {
                @Override
                public void onDeviceGet(boolean bl, Device huaweiDeviceInfo) {
                    setHmMsgText("getBindDevice " + bl);
                    if (bl && huaweiDeviceInfo != null) {
                        pingDevice();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    setHmMsgText("getBindDevice onFailure " + errorMsg);
                }
            });
        } else {
            linkStateText.setText(R.string.not_connected);
            linkStateText.setTextColor(ViewUtil.getColor(WatchDeviceActivity.this, R.color.grey_2));
        }
    }

    /**
     * Fetches the watch task payload and sends it to the device, writing each stage (no device,
     * progress, result, error) to the on-screen log. This runs only while isHmUsing is true.
     */
    private void getWatchTaskList() {
        if (HmDeviceManager.isHmUsing()) {
            new TaskOperateManager().queryWatchTaskList(new TaskOperateManager.OnQueryHmTaskListListener() {
                @Override
                public void queryTasks(String bigData) {
                    setHmMsgText("开始传输数据给手表");
                    HmDeviceManager.instance().sendMessage(WatchDeviceActivity.this, bigData, new HmDeviceManager.OnSendMessageListener() {
                        @Override
                        public void onNoneDevice() {
                            setHmMsgText("sendMessage 传输失败，未绑定设备");
                        }

                        @Override
                        public void onSendProgress(long sendSize) {
                            setHmMsgText("sendMessage 传输消息 " + sendSize + "%");
                        }

                        @Override
                        public void onSendResult(int resultCode) {
                            setHmMsgText("sendMessage 传输结果 resultCode = " + resultCode);
                        }

                        @Override
                        public void onSendError(String errorMsg) {
                            setHmMsgText("sendMessage 传输错误 onSendError " + errorMsg);
                        }
                    });
                }
            });
        }
    }

    private void setHmMsgText(String msg) {
        // Log lines go through mHandler, so this can be called from any callback. When HMLOGSWITCH
        // is off or the handler has been cleared, the line is dropped.
        if (HmDeviceManager.HMLOGSWITCH) {
            if (mHandler != null) {
                mHandler.obtainMessage(HM_LOG, msg).sendToTarget();
            }
        }
    }

    private void pingDevice() {
        HmDeviceManager.instance().pingDevice(WatchDeviceActivity.this, new HmDeviceManager.OnPingDeviceListener() {
            @Override
            public void online(boolean isOnline, int resultCode) {
                LogHelper.i(HmDeviceManager.class, "pingDevice isDeviceOnline " + isOnline);
                setHmMsgText("pingDevice isDeviceOnline " + isOnline);
                if (mHandler != null) {
                    // The result code goes in arg1 and the online flag in obj, matching how the
                    // PING_DEVICE case reads them back.
                    mHandler.obtainMessage(PING_DEVICE, resultCode, 0, isOnline).sendToTarget();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mHandler != null) {
                    // Failure posts PING_DEVICE_FAIL without its text; only the system log keeps
                    // the error message.
                    mHandler.obtainMessage(PING_DEVICE_FAIL).sendToTarget();
                }
                LogHelper.e(HmDeviceManager.class, "pingDevice onFailure msg = " + errorMsg);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler nulled, so late SDK callbacks skip their
        // view updates instead of reaching a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
