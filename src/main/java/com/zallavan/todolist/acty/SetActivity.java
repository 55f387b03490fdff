/*
 * Works as the settings hub: each row opens its own settings activity, and one row runs the
 * calendar reminder correction in place. The tomato row is shown only when the "set_tomato_module"
 * flag is on. The correction uses a TaskOperateManager, created in onCreate and handed its own
 * onDestroy at the end, plus a LoadingDialog field that the success callback dismisses. The
 * activity also implements OnApiListener: getDetailUser sends ApiGetDetailUser with this activity
 * as the listener, and Failed toasts any reported error.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetDetailUser;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.LoadingDialog;

public class SetActivity extends Activity implements OnApiListener {

    private TaskOperateManager taskOperateManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);
        taskOperateManager = new TaskOperateManager();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so the system's normal back handling applies
                // instead of a direct finish.
                onBackPressed();
            }
        });
        findViewById(R.id.set_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetUserActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.set_basic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetBasicActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.set_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetTabActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.set_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetThemeActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.set_speech_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetSpeechActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.set_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SetTaskActivity.class);
                startActivity(intent);
            }
        });

        // Read through getBooleanDefTrue. When the flag is false, the row is hidden and gets no
        // click listener.
        boolean showTomatoModule = SharedPre.instance().getBooleanDefTrue("set_tomato_module");
        if (showTomatoModule) {
            findViewById(R.id.set_tomato).setVisibility(View.VISIBLE);
            findViewById(R.id.set_tomato).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SetActivity.this, SetTomatoActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // GONE takes the row out of the layout, so it leaves no blank gap.
            findViewById(R.id.set_tomato).setVisibility(View.GONE);
        }

        findViewById(R.id.set_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, RepeatManageActivity.class);
                startActivity(intent);
            }
        });

        // Permission is checked first, then a confirm dialog is shown, and only after confirming
        // do the loading dialog and the correction start.
        findViewById(R.id.set_reminder_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.verifyCalenderPermission(SetActivity.this)) {
                    ToastHelper.show(SetActivity.this, R.string.need_calendar_permission);
                    return;
                }
                ViewUtil.showConfirmDialog(SetActivity.this, getString(R.string.warn_sure_correct_calendar_reminders),
                        getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new dialog is made for each confirm, and its dismiss listener
                                // nulls the field so the success callback skips a dialog that is
                                // already gone.
                                loadingDialog = new LoadingDialog(SetActivity.this);
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            loadingDialog = null;
                                        }
                                    });
                                    loadingDialog.show();
                                }
                                // Called after show, so the dialog covers the screen while the
                                // correction runs until correctSuccess dismisses it.
                                calendarReminderCorrect();
                            }
                        });
            }
        });
    }

    /**
     * The reply comes back through Success or Failed below.
     */
    private void getDetailUser() {
        HttpRestClient.api(new ApiGetDetailUser(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void calendarReminderCorrect() {
        taskOperateManager.calendarReminderCorrect(new TaskOperateManager.OnCorrectReminderListener() {
            @Override
            public void correctSuccess() {
                // The null check is needed because the dismiss listener may already have cleared
                // the field.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastHelper.show(SetActivity.this, R.string.correct_success);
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
        // Calls the manager's own onDestroy so its lifecycle ends with this activity's.
        if (taskOperateManager != null) {
            taskOperateManager.onDestroy();
        }
    }

    @Override
    public void Success(String interfaces, Object obj) {
        interfaces.equals("todoList/getDetailUser");
    }

    @Override
    public void Failed(String interfaces, int errCode, String errMsg) {
        // A code of -1 shows the message alone; any other code is appended, so "Timeout" with 408
        // shows "Timeout (408)".
        if (errCode != -1) {
            ToastHelper.show(SetActivity.this, errMsg + " (" + errCode + ")");
        } else {
            ToastHelper.show(SetActivity.this, errMsg);
        }
    }
}
