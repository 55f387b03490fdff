/*
 * Pomodoro settings screen that writes each choice to SharedPre at once. Two rows pick the focus
 * and rest minutes through a TimeAdjusterDialog, and six rows toggle boolean keys through
 * bindSwitch. The minute rows are refused while Application.isTomatoRun is set. After a change,
 * flags on Application (tempNeedUpdateTomato and tempTomatoFloatingSwitch) are raised for other
 * code to read. showMinutes redraws both minute labels from storage after every pick.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.TimeAdjusterDialog;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Pomodoro settings: focus and rest length in minutes and the switches that TomatoFragment and
 * FloatingTomatoService read. Changes that a running clock must pick up are flagged through
 * Application.tempNeedUpdateTomato and Application.tempTomatoFloatingSwitch.
 */
public class SetTomatoActivity extends Activity {

    private FontTextView focusTimeText;
    private FontTextView restTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_tomato);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        focusTimeText = findViewById(R.id.set_tomato_focus_time_text);
        restTimeText = findViewById(R.id.set_tomato_rest_time_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.set_tomato_focus_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus defaults to 25 minutes when nothing is stored; 5 is passed as the dialog's
                // minNum, against 1 for rest.
                selectMinutes(SharedPre.SET_TOMATO_FOCUS_TIME, 25, R.string.tomato_focus_duration_m, 5);
            }
        });
        findViewById(R.id.set_tomato_rest_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMinutes(SharedPre.SET_TOMATO_REST_TIME, 5, R.string.scr_tomato_rest_duration_m, 1);
            }
        });

        // Keys read with getBooleanDefTrue start on; the floating window and the burn-in guard
        // start off, as their readers use getBoolean.
        bindSwitch(R.id.set_tomato_sound_layout, R.id.set_tomato_sound_switch, SharedPre.SET_TOMATO_SOUND, true);
        bindSwitch(R.id.set_tomato_notify_layout, R.id.set_tomato_notify_switch, SharedPre.SET_TOMATO_NOTIFY, true);
        bindSwitch(R.id.set_tomato_floating_layout, R.id.set_tomato_floating_switch, SharedPre.SET_TOMATO_FLOATING, false);
        // This key is a literal string rather than a SharedPre constant, and it starts on.
        bindSwitch(R.id.set_last_floating_location_layout, R.id.set_last_floating_location_switch, "set_last_floating_location", true);
        bindSwitch(R.id.set_tomato_screen_light_layout, R.id.set_tomato_screen_light_switch, SharedPre.SET_TOMATO_SCREEN_LIGHT, true);
        // The burn-in guard starts off, like the floating window.
        bindSwitch(R.id.set_tomato_prevent_burn_screen_layout, R.id.set_tomato_prevent_burn_screen_switch, SharedPre.SET_TOMATO_PREVENT_BURN_SCREEN, false);

        showMinutes();
    }

    private void showMinutes() {
        // These defaults (25 and 5) must match the ones the two rows pass to selectMinutes, or an
        // unset key would show one value here and another in the dialog.
        focusTimeText.setText(getString(R.string.scr_x_minutes, SharedPre.instance().getInt(SharedPre.SET_TOMATO_FOCUS_TIME, 25)));
        restTimeText.setText(getString(R.string.scr_x_minutes, SharedPre.instance().getInt(SharedPre.SET_TOMATO_REST_TIME, 5)));
    }

    /**
     * A running clock keeps the lengths it started with, so they can't be changed until it stops.
     */
    private void selectMinutes(final String key, int defMinutes, int titleStrId, int minNum) {
        // The check comes before the dialog is built, so nothing opens while a clock runs.
        if (Application.isTomatoRun) {
            ToastHelper.show(this, R.string.warn_tomato_focusing_cannot_edit_time);
            return;
        }
        // The dialog opens on the stored minutes, or on the default when the key is unset.
        TimeAdjusterDialog dialog = new TimeAdjusterDialog(this, SharedPre.instance().getInt(key, defMinutes), titleStrId, minNum);
        dialog.setOnTimeSelectListener(new TimeAdjusterDialog.OnTimeSelectListener() {
            @Override
            public void onSelect(int minute) {
                // The new value is stored and the flag is raised even when the same minutes are
                // picked again; the labels are then re-read from storage.
                SharedPre.instance().setInt(key, minute);
                Application.tempNeedUpdateTomato = true;
                showMinutes();
            }
        });
        dialog.show();
    }

    private void bindSwitch(int layoutId, int switchId, final String key, final boolean defTrue) {
        final SwitchButton switchButton = findViewById(switchId);
        // defTrue picks the getter, so an unset key reads as on when defTrue is set and as off
        // otherwise; the click handler must use the same choice.
        switchButton.setChecked(defTrue ? SharedPre.instance().getBooleanDefTrue(key) : SharedPre.instance().getBoolean(key));
        findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is re-read from storage instead of the switch, so storage
                // stays the source of truth. For example, an unset sound key reads true, and the
                // first click stores false.
                boolean isOn = defTrue ? SharedPre.instance().getBooleanDefTrue(key) : SharedPre.instance().getBoolean(key);
                SharedPre.instance().setBoolean(key, !isOn);
                switchButton.setChecked(!isOn);
                // !isOn means the floating window was off and is now being turned on; turning it
                // off raises no flag.
                if (SharedPre.SET_TOMATO_FLOATING.equals(key) && !isOn) {
                    // The overlay permission is asked for now; the clock shows the window once
                    // it is back on screen.
                    Util.havePermissionFloating(SetTomatoActivity.this);
                    Application.tempTomatoFloatingSwitch = true;
                } else if (SharedPre.SET_TOMATO_SCREEN_LIGHT.equals(key)) {
                    Application.tempNeedUpdateTomato = true;
                }
            }
        });
    }
}
