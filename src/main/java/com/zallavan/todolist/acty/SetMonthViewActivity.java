/*
 * Shows the month view display settings and flips each one in SharedPre when its row is tapped.
 * onCreate applies the stored theme, binds the rows and their switches, and sets every switch from
 * the stored value before any handler is attached. Each row handler reads the stored value, writes
 * its opposite and mirrors the new value on the switch. So the stored preference, not the switch,
 * decides the next state. The subscription row is wired only while calendar_subscribe_open is set.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;
import com.kyleduo.switchbutton.SwitchButton;

public class SetMonthViewActivity extends Activity {

    /**
     * Tappable rows. Each row's click flips one preference, and the matching switch below only
     * displays the result.
     */
    private View rectColor, showDeleteLine, onlyShowUncom, lastShowSurplus, subScribeShow;
    private SwitchButton showDeleteLineSwitch, onlyShowUncomSwitch, lastShowSurplusSwitch, subScribeShowSwitch;
    private FontTextView rectColorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated views pick up the theme chosen in
        // SetThemeActivity.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_month_view);
        Util.setStatusBarWhiteColor(this);

        rectColor = findViewById(R.id.set_rect_color);
        rectColorText = (FontTextView) findViewById(R.id.set_rect_color_text);
        showDeleteLine = findViewById(R.id.set_show_delete_line);
        showDeleteLineSwitch = (SwitchButton) findViewById(R.id.set_show_delete_line_switch);
        onlyShowUncom = findViewById(R.id.set_only_show_uncom);
        onlyShowUncomSwitch = (SwitchButton) findViewById(R.id.set_only_show_uncom_switch);
        lastShowSurplus = findViewById(R.id.set_last_show_surplus);
        lastShowSurplusSwitch = (SwitchButton) findViewById(R.id.set_last_show_surplus_switch);
        subScribeShow = findViewById(R.id.set_subscribe_show);
        subScribeShowSwitch = (SwitchButton) findViewById(R.id.set_subscribe_show_switch);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMonthViewActivity.this.finish();
            }
        });

        // 0 labels the row with the task priority text; any other stored value gives the list
        // colour text.
        int color = SharedPre.instance().getInt("set_month_view_rect_color");
        rectColorText.setText(color == 0 ? R.string.task_priority : R.string.list_color);
        // Read with getBooleanDefTrue here and in the click handler, so the first switch state and
        // the first toggle agree when the key has never been written. The same pairing holds for
        // set_last_show_surplus.
        boolean isOpen = SharedPre.instance().getBooleanDefTrue("set_month_view_show_delete_line");
        showDeleteLineSwitch.setChecked(isOpen);
        isOpen = SharedPre.instance().getBoolean("set_month_view_only_show_uncom");
        onlyShowUncomSwitch.setChecked(isOpen);
        isOpen = SharedPre.instance().getBooleanDefTrue("set_last_show_surplus");
        lastShowSurplusSwitch.setChecked(isOpen);
        isOpen = SharedPre.instance().getBoolean("calendar_subscribe_show_in_month");
        subScribeShowSwitch.setChecked(isOpen);

        rectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1, and the label is picked from the old value. With color 1
                // the new value is 0, so the task priority text is shown, the same rule used at
                // start-up.
                int color = SharedPre.instance().getInt("set_month_view_rect_color");
                SharedPre.instance().setInt("set_month_view_rect_color", color == 0 ? 1 : 0);
                rectColorText.setText(color == 1 ? R.string.task_priority : R.string.list_color);
            }
        });
        showDeleteLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preference rather than the switch, so the switch state never drives
                // the toggle.
                boolean b = SharedPre.instance().getBooleanDefTrue("set_month_view_show_delete_line");
                SharedPre.instance().setBoolean("set_month_view_show_delete_line", !b);
                showDeleteLineSwitch.setChecked(!b);
            }
        });
        onlyShowUncom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = SharedPre.instance().getBoolean("set_month_view_only_show_uncom");
                SharedPre.instance().setBoolean("set_month_view_only_show_uncom", !b);
                onlyShowUncomSwitch.setChecked(!b);
            }
        });
        lastShowSurplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = SharedPre.instance().getBooleanDefTrue("set_last_show_surplus");
                SharedPre.instance().setBoolean("set_last_show_surplus", !b);
                lastShowSurplusSwitch.setChecked(!b);
            }
        });
        // When subscriptions are off, the row and its guide are hidden and get no listener,
        // although the switch was still set from the stored value above.
        if (SharedPre.instance().getBoolean("calendar_subscribe_open")) {
            findViewById(R.id.set_subscribe_show_guide).setVisibility(View.VISIBLE);
            subScribeShow.setVisibility(View.VISIBLE);
            subScribeShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = SharedPre.instance().getBoolean("calendar_subscribe_show_in_month");
                    SharedPre.instance().setBoolean("calendar_subscribe_show_in_month", !b);
                    subScribeShowSwitch.setChecked(!b);
                }
            });
        } else {
            findViewById(R.id.set_subscribe_show_guide).setVisibility(View.GONE);
            subScribeShow.setVisibility(View.GONE);
        }
    }
}
