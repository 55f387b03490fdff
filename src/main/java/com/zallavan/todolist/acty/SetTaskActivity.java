/*
 * Presents a settings screen for how tasks are shown and how they behave, with every value kept in
 * the SharedPre key-value store. onCreate looks up each view, attaches a click listener to each
 * settings row, and then reads the stored values to set the first state of every switch and label.
 * Each row handler reads the current stored value, writes its opposite or the picked option, and
 * then updates the matching view from that new value rather than from the widget's own state.
 * Changes that affect the task list or calendar set static flags on Application so other screens
 * know to reload. Most changes also show a short confirmation toast.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.SoundUtils;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.SetRecentlyTaskDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * The activity holds only view references; every setting is written to SharedPre as soon as its
 * row is tapped, so reopening the screen shows what was last stored.
 */
public class SetTaskActivity extends Activity {

    /**
     * Labels that show the chosen option for settings that are not plain on/off: week start day,
     * where new tasks are placed, completion sound and reminder lead time.
     */
    private FontTextView setWeekStartText, setTaskTopText, setTaskSoundText, setTaskReminderMinutesText;
    /**
     * These switches mirror boolean preferences and change only through the setChecked calls
     * below, so the stored value decides what they show. The two calendar-subscribe switches are
     * always given the same value.
     */
    private SwitchButton setShowCompleteTaskSwitch, setDayProgressSwitch, setMonthPointSwitch, setCalendarSubscribeSwitch, setCalendarSubscribeSwitch2;
    private SwitchButton setDeleteLineSwitch, setShowNumberSwitch, setShowDescribeSwitch, setSubtaskShrinkSwitch;
    private SwitchButton setTaskComThenSubComSwitch, setShowTaskProgressSwitch, setCategoryColorCheckSwitch, setRememberLastCategorySwitch, setAutoSaveTaskSwitch, setAddTaskMoreSwitch;
    /**
     * Swatch whose color filter previews the month-point color stored under set_month_point_color.
     */
    private ImageView setMonthPoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the inflated layout uses the current app theme;
        // views that are already inflated would not pick up a later theme change.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_task);
        // The bar colors are applied after the content view is in place.
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);
        setWeekStartText = (FontTextView) findViewById(R.id.set_week_start_text);
        setTaskTopText = (FontTextView) findViewById(R.id.set_task_top_text);
        setShowCompleteTaskSwitch = (SwitchButton) findViewById(R.id.set_show_complete_task_switch);
        setDayProgressSwitch = (SwitchButton) findViewById(R.id.set_show_day_progress_switch);
        setDeleteLineSwitch = (SwitchButton) findViewById(R.id.set_show_delete_line_switch);
        setShowNumberSwitch = (SwitchButton) findViewById(R.id.set_show_number_switch);
        setShowDescribeSwitch = (SwitchButton) findViewById(R.id.set_show_describe_switch);
        setCalendarSubscribeSwitch = (SwitchButton) findViewById(R.id.set_calendar_subscribe_switch);
        setCalendarSubscribeSwitch2 = (SwitchButton) findViewById(R.id.set_calendar_subscribe_switch2);
        setMonthPoint = (ImageView) findViewById(R.id.set_month_point_color);
        setMonthPointSwitch = (SwitchButton) findViewById(R.id.set_month_point_switch);
        setSubtaskShrinkSwitch = (SwitchButton) findViewById(R.id.set_subtask_shrink_switch);
        setTaskComThenSubComSwitch = (SwitchButton) findViewById(R.id.set_taskcom_when_subcom_switch);
        setShowTaskProgressSwitch = (SwitchButton) findViewById(R.id.set_show_task_progress_switch);
        setTaskReminderMinutesText = (FontTextView) findViewById(R.id.set_task_reminder_minutes_text);
        setAddTaskMoreSwitch = (SwitchButton) findViewById(R.id.set_show_add_task_more_switch);
        setCategoryColorCheckSwitch = (SwitchButton) findViewById(R.id.set_category_color_check_switch);
        setRememberLastCategorySwitch = (SwitchButton) findViewById(R.id.set_remember_last_category_select_switch);
        setAutoSaveTaskSwitch = (SwitchButton) findViewById(R.id.set_auto_save_task_switch);
        setTaskSoundText = (FontTextView) findViewById(R.id.set_task_sound_text);

        // Back only finishes the activity; nothing is left to save because every row writes its
        // preference at the moment it is tapped.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.set_week_start_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSun holds the old value, so the label shows the opposite: stored true (Sunday)
                // is written back as false and the text becomes Monday.
                boolean isSun = SharedPre.instance().getBoolean("set_week_start_sun");
                SharedPre.instance().setBoolean("set_week_start_sun", !isSun);
                setWeekStartText.setText(getString(isSun ? R.string.monday : R.string.sunday));
                // The calendar layout depends on the first day of the week, so its rebuild flag is
                // raised here rather than the task-list flag.
                Application.tempNeedUpdateTaskCalender = true;
                ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
            }
        });
        findViewById(R.id.set_task_top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same old-value pattern: stored false (bottom) flips to true and the label shows
                // top. The key string must match the one read in the setup block at the end of
                // onCreate.
                boolean isTop = SharedPre.instance().getBoolean("set_new_task_top2");
                SharedPre.instance().setBoolean("set_new_task_top2", !isTop);
                setTaskTopText.setText(getString(isTop ? R.string.bottom : R.string.top));
                ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
            }
        });
        findViewById(R.id.set_show_complete_task_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads with getBooleanDefTrue, the same getter the setup block uses
                // for this key, so an unset key is read the same way when the screen is drawn and
                // on the first tap.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");
                SharedPre.instance().setBoolean("set_show_complete_task", !isShow);
                setShowCompleteTaskSwitch.setChecked(!isShow);
                // Raises the task-list reload flag because completed tasks may now appear or
                // disappear.
                Application.tempNeedUpdateTaskList = true;
                ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
            }
        });
        findViewById(R.id.set_show_day_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read, flip, write and refresh pattern as the completed-task row, with the
                // same getter as the setup block.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_day_progress");
                SharedPre.instance().setBoolean("set_show_day_progress", !isShow);
                setDayProgressSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
                ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
            }
        });
        findViewById(R.id.set_task_sound_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored to the sound label so it opens next to the current choice.
                PopupMenu popup = new PopupMenu(SetTaskActivity.this, setTaskSoundText);
                popup.getMenuInflater().inflate(R.menu.menu_task_sound_select, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Stores 0 or 1 and plays the matching sound as a preview. The setup block
                        // shows the default-sound label only for 0 and the ding label for any
                        // other stored number.
                        switch (item.getItemId()) {
                            case R.id.item_0:
                                SharedPre.instance().setInt("set_task_sound_select", 0);
                                setTaskSoundText.setText(R.string.default_sound);
                                SoundUtils.playSignSound(SetTaskActivity.this, R.raw.ok);
                                break;
                            case R.id.item_1:
                                SharedPre.instance().setInt("set_task_sound_select", 1);
                                setTaskSoundText.setText(R.string.ding_sound);
                                SoundUtils.playSignSound(SetTaskActivity.this, R.raw.ok_ding);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        findViewById(R.id.set_month_point_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most other toggles, this one writes the preference and shows a toast but
                // raises no reload flag.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_month_point_switch");
                SharedPre.instance().setBoolean("set_month_point_switch", !isShow);
                setMonthPointSwitch.setChecked(!isShow);
                ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
            }
        });
        findViewById(R.id.set_calendar_subscribe_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the calendar subscription guide overlay; tapping the overlay itself hides
                // it again through the listener below.
                findViewById(R.id.calendar_subscribe_guide_layout).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.calendar_subscribe_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.calendar_subscribe_guide_layout).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.set_calendar_subscribe_switch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without calendar permission the tap is refused with a toast, and the stored
                // value and both switches stay unchanged.
                if (!Util.verifyCalenderPermission(SetTaskActivity.this)) {
                    ToastHelper.show(SetTaskActivity.this, R.string.need_calendar_permission);
                    return;
                }
                boolean isShow = SharedPre.instance().getBoolean("calendar_subscribe_open");
                SharedPre.instance().setBoolean("calendar_subscribe_open", !isShow);
                // Both switches are set from the same new value so they always agree.
                setCalendarSubscribeSwitch.setChecked(!isShow);
                setCalendarSubscribeSwitch2.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
            }
        });
        // A caller can pass the isCalendarSubscribe extra as true to open this screen with the
        // guide overlay already visible; when the extra is absent it counts as false.
        if (getIntent().getBooleanExtra("isCalendarSubscribe", false)) {
            findViewById(R.id.calendar_subscribe_guide_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.set_show_delete_line_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
                SharedPre.instance().setBoolean("set_show_delete_line", !isShow);
                setDeleteLineSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
                // !isShow is the new value: switching the line on gets the plain confirmation, and
                // switching it off gets the message that it applies on the next open.
                if (!isShow) {
                    ToastHelper.show(SetTaskActivity.this, R.string.reset_ok);
                } else {
                    ToastHelper.show(SetTaskActivity.this, R.string.reset_open_next);
                }
            }
        });
        findViewById(R.id.set_show_number_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle and the ones after it show no toast; the switch itself is the only
                // feedback.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_task_number");
                SharedPre.instance().setBoolean("set_show_task_number", !isShow);
                setShowNumberSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
            }
        });
        findViewById(R.id.set_show_describe_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the list for reload so descriptions are shown or hidden at once.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_describe");
                SharedPre.instance().setBoolean("set_show_describe", !isShow);
                setShowDescribeSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
            }
        });
        findViewById(R.id.set_subtask_shrink_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key is camelCase unlike the others; the setup block reads the same string,
                // and any reader of this setting must use it exactly.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("setSubtaskShrink");
                SharedPre.instance().setBoolean("setSubtaskShrink", !isShow);
                setSubtaskShrinkSwitch.setChecked(!isShow);
            }
        });
        findViewById(R.id.set_taskcom_when_subcom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes only the preference, with no reload flag and no toast.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_taskcom_when_subcom");
                SharedPre.instance().setBoolean("set_taskcom_when_subcom", !isShow);
                setTaskComThenSubComSwitch.setChecked(!isShow);
            }
        });
        findViewById(R.id.set_show_task_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads with getBoolean, not getBooleanDefTrue, matching the setup block for this
                // key; if one getter changed without the other, the switch could show a different
                // value from the one the first tap flips.
                boolean isShow = SharedPre.instance().getBoolean("set_show_task_progress");
                SharedPre.instance().setBoolean("set_show_task_progress", !isShow);
                setShowTaskProgressSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
            }
        });
        findViewById(R.id.set_show_add_task_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getBoolean like the setup block, and sets no reload flag.
                boolean isShow = SharedPre.instance().getBoolean("set_add_task_more");
                SharedPre.instance().setBoolean("set_add_task_more", !isShow);
                setAddTaskMoreSwitch.setChecked(!isShow);
            }
        });
        findViewById(R.id.set_category_color_check_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getBooleanDefTrue on both sides and flags the list for reload.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
                SharedPre.instance().setBoolean("set_follow_category_color_check", !isShow);
                setCategoryColorCheckSwitch.setChecked(!isShow);
                Application.tempNeedUpdateTaskList = true;
            }
        });
        findViewById(R.id.set_remember_last_category_select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain getBoolean toggle with no reload flag or toast.
                boolean isShow = SharedPre.instance().getBoolean("set_remember_last_category_select");
                SharedPre.instance().setBoolean("set_remember_last_category_select", !isShow);
                setRememberLastCategorySwitch.setChecked(!isShow);
            }
        });
        findViewById(R.id.set_auto_save_task_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same plain getBoolean toggle; the setup block reads this key with the same
                // getter.
                boolean isShow = SharedPre.instance().getBoolean("set_auto_save_task");
                SharedPre.instance().setBoolean("set_auto_save_task", !isShow);
                setAutoSaveTaskSwitch.setChecked(!isShow);
            }
        });
        findViewById(R.id.set_task_reminder_minutes_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored to the reminder label so it opens beside the current value.
                PopupMenu popup = new PopupMenu(SetTaskActivity.this, setTaskReminderMinutesText);
                popup.getMenuInflater().inflate(R.menu.menu_reminder_minutes, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items map to 0, 5, 15, 30 and 60 minutes; for example item_1 stores
                        // 5 and shows the five-minute label.
                        switch (item.getItemId()) {
                            case R.id.item_0:
                                SharedPre.instance().setInt("task_reminder_minutes", 0);
                                setTaskReminderMinutesText.setText(R.string.minutes_ago_0);
                                break;
                            case R.id.item_1:
                                SharedPre.instance().setInt("task_reminder_minutes", 5);
                                setTaskReminderMinutesText.setText(R.string.minutes_ago_5);
                                break;
                            case R.id.item_2:
                                SharedPre.instance().setInt("task_reminder_minutes", 15);
                                setTaskReminderMinutesText.setText(R.string.minutes_ago_15);
                                break;
                            case R.id.item_3:
                                SharedPre.instance().setInt("task_reminder_minutes", 30);
                                setTaskReminderMinutesText.setText(R.string.minutes_ago_30);
                                break;
                            case R.id.item_4:
                                SharedPre.instance().setInt("task_reminder_minutes", 60);
                                setTaskReminderMinutesText.setText(R.string.minutes_ago_60);
                                break;
                        }
                        // The stored value and label are already updated by the time this returns,
                        // whatever it returns.
                        return false;
                    }
                });
                popup.show();
            }
        });
        // Opens a color wheel dialog; the color is stored only when the positive button is
        // pressed.
        findViewById(R.id.set_month_point_color_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel starts at yellow rather than the stored color, with no alpha slider,
                // circle wheel type and density 8.
                ColorPickerDialogBuilder.with(SetTaskActivity.this)
                        .setTitle(R.string.month_point_color)
                        .initialColor(Color.YELLOW)
                        .showAlphaSlider(false)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(8)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton(R.string.sure, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Integer.toHexString prints the ARGB int as unsigned hex, so
                                // opaque red 0xFFFF0000 becomes "ffff0000" and colorStr becomes
                                // "#ffff0000", the #AARRGGBB form that Color.parseColor reads here
                                // and in the setup block.
                                String colorStr = "#" + Integer.toHexString(selectedColor);
                                SharedPre.instance().setString("set_month_point_color", colorStr);
                                // The swatch updates at once from the same string that was stored.
                                setMonthPoint.setColorFilter(Color.parseColor(colorStr));
                                // The toast says the new color applies on the next open, since
                                // only the swatch on this screen is updated now.
                                ToastHelper.show(SetTaskActivity.this, R.string.reset_open_next);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        findViewById(R.id.set_task_list_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports three kinds of change, and each callback raises the task-list
                // reload flag.
                new SetRecentlyTaskDialog(SetTaskActivity.this, new SetRecentlyTaskDialog.OnRecentlySetListener() {
                    @Override
                    public void onScopeChange(int scope) {
                        // The scope number is stored exactly as the dialog gives it.
                        SharedPre.instance().setInt("set_next_schedule_show_scope", scope);
                        Application.tempNeedUpdateTaskList = true;
                    }

                    @Override
                    public void onRepeatShowNum(int num) {
                        // The maximum number of shown repeats is stored exactly as given.
                        SharedPre.instance().setInt("set_repeat_task_show_max_num", num);
                        Application.tempNeedUpdateTaskList = true;
                    }

                    @Override
                    public void onNoDateUpdate() {
                        // Stores nothing here and only raises the reload flag.
                        Application.tempNeedUpdateTaskList = true;
                    }
                }).show();
            }
        });
        // Setup of the first view state begins here; each read must use the same key and getter as
        // its toggle above, or the first tap would flip from a different value than the one
        // displayed.
        boolean weekSun = SharedPre.instance().getBoolean("set_week_start_sun");
        // Stored true shows Sunday and false shows Monday, the reverse of the old-value mapping in
        // the click handler.
        setWeekStartText.setText(getString(weekSun ? R.string.sunday : R.string.monday));
        boolean newTaskTop = SharedPre.instance().getBoolean("set_new_task_top2");
        // Stored true shows top and false shows bottom.
        setTaskTopText.setText(getString(newTaskTop ? R.string.top : R.string.bottom));
        boolean showCompleteTask = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");
        setShowCompleteTaskSwitch.setChecked(showCompleteTask);
        boolean dayProgress = SharedPre.instance().getBooleanDefTrue("set_show_day_progress");
        setDayProgressSwitch.setChecked(dayProgress);
        boolean monthPoint = SharedPre.instance().getBooleanDefTrue("set_month_point_switch");
        setMonthPointSwitch.setChecked(monthPoint);
        boolean calendarSubscribeOpen = SharedPre.instance().getBoolean("calendar_subscribe_open");
        // Both calendar switches get the same stored value.
        setCalendarSubscribeSwitch.setChecked(calendarSubscribeOpen);
        setCalendarSubscribeSwitch2.setChecked(calendarSubscribeOpen);
        boolean deleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
        setDeleteLineSwitch.setChecked(deleteLine);
        boolean showNumber = SharedPre.instance().getBooleanDefTrue("set_show_task_number");
        setShowNumberSwitch.setChecked(showNumber);
        int sound = SharedPre.instance().getInt("set_task_sound_select");
        // Only 0 maps to the default sound; 1 or any other number shows the ding label.
        setTaskSoundText.setText(getString(sound == 0 ? R.string.default_sound : R.string.ding_sound));
        boolean showDescribe = SharedPre.instance().getBooleanDefTrue("set_show_describe");
        setShowDescribeSwitch.setChecked(showDescribe);
        boolean subtaskShrink = SharedPre.instance().getBooleanDefTrue("setSubtaskShrink");
        setSubtaskShrinkSwitch.setChecked(subtaskShrink);
        boolean taskComWhenSubCom = SharedPre.instance().getBooleanDefTrue("set_taskcom_when_subcom");
        setTaskComThenSubComSwitch.setChecked(taskComWhenSubCom);
        boolean showTaskProgress = SharedPre.instance().getBoolean("set_show_task_progress");
        setShowTaskProgressSwitch.setChecked(showTaskProgress);
        boolean categoryCheck = SharedPre.instance().getBooleanDefTrue("set_follow_category_color_check");
        setCategoryColorCheckSwitch.setChecked(categoryCheck);
        boolean rememberCategory = SharedPre.instance().getBoolean("set_remember_last_category_select");
        setRememberLastCategorySwitch.setChecked(rememberCategory);
        boolean autoSaveTask = SharedPre.instance().getBoolean("set_auto_save_task");
        setAutoSaveTaskSwitch.setChecked(autoSaveTask);
        // "#fff9fd2d" is passed as the fallback for when no color has been picked, in the same
        // #AARRGGBB format the color dialog writes.
        String monthPointColor = SharedPre.instance().getString("set_month_point_color", "#fff9fd2d");
        setMonthPoint.setColorFilter(Color.parseColor(monthPointColor));
        // 5 is passed as the fallback when nothing is stored. The chain also handles 10, which the
        // menu never writes; any other value leaves the label as the layout defines it.
        int minutes = SharedPre.instance().getInt("task_reminder_minutes", 5);
        if (minutes == 0) setTaskReminderMinutesText.setText(R.string.minutes_ago_0);
        else if (minutes == 5) setTaskReminderMinutesText.setText(R.string.minutes_ago_5);
        else if (minutes == 10) setTaskReminderMinutesText.setText(R.string.minutes_ago_10);
        else if (minutes == 15) setTaskReminderMinutesText.setText(R.string.minutes_ago_15);
        else if (minutes == 30) setTaskReminderMinutesText.setText(R.string.minutes_ago_30);
        else if (minutes == 60) setTaskReminderMinutesText.setText(R.string.minutes_ago_60);
        // Last switch is set from its getBoolean read, matching its handler.
        boolean addTaskMore = SharedPre.instance().getBoolean("set_add_task_more");
        setAddTaskMoreSwitch.setChecked(addTaskMore);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
