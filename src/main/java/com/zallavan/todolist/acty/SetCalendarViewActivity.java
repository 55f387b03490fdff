/*
 * Settings screen for the month calendar view. It holds one two-valued colour-source choice and
 * three boolean toggles, all stored in SharedPre. onCreate first shows the stored values, then
 * each row click flips its value in the store and updates its label or switch to the new state.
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

public class SetCalendarViewActivity extends Activity {

    private View rectColor;
    private FontTextView rectColorText;
    private View showDeleteLine;
    private SwitchButton showDeleteLineSwitch;
    private View onlyShowUncom;
    private SwitchButton onlyShowUncomSwitch;
    private View lastShowSurplus;
    private SwitchButton lastShowSurplusSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_month_view);
        Util.setStatusBarWhiteColor(this);

        rectColor = findViewById(R.id.set_rect_color);
        rectColorText = findViewById(R.id.set_rect_color_text);
        showDeleteLine = findViewById(R.id.set_show_delete_line);
        showDeleteLineSwitch = findViewById(R.id.set_show_delete_line_switch);
        onlyShowUncom = findViewById(R.id.set_only_show_uncom);
        onlyShowUncomSwitch = findViewById(R.id.set_only_show_uncom_switch);
        lastShowSurplus = findViewById(R.id.set_last_show_surplus);
        lastShowSurplusSwitch = findViewById(R.id.set_last_show_surplus_switch);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stored value 0 means task priority and any other value means list colour.
        int rectColorPos = SharedPre.instance().getInt("set_month_view_rect_color");
        rectColorText.setText(rectColorPos == 0 ? R.string.task_priority : R.string.list_color);

        boolean showDelLine = SharedPre.instance().getBoolean("set_month_view_show_delete_line");
        showDeleteLineSwitch.setChecked(showDelLine);

        boolean onlyShowUncomBoolean = SharedPre.instance().getBoolean("set_month_view_only_show_uncom");
        onlyShowUncomSwitch.setChecked(onlyShowUncomBoolean);

        // This flag uses getBooleanDefTrue both here and in its click handler. The other two flags
        // use getBoolean in both places, so each switch's first state matches what its handler
        // reads.
        boolean lastShowSurplusBoolean = SharedPre.instance().getBooleanDefTrue("set_last_show_surplus");
        lastShowSurplusSwitch.setChecked(lastShowSurplusBoolean);

        rectColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rectColorPos = SharedPre.instance().getInt("set_month_view_rect_color");
                // Flips between 0 and 1; any stored value other than 0 is written as 0.
                SharedPre.instance().setInt("set_month_view_rect_color", rectColorPos == 0 ? 1 : 0);
                // The label is chosen from the old value, so it shows the new one. Old 0 is stored
                // as 1 and shows list_color; old 1 is stored as 0 and shows task_priority.
                rectColorText.setText(rectColorPos == 1 ? R.string.task_priority : R.string.list_color);
            }
        });

        showDeleteLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read-negate-write-then-set-switch pattern for each toggle below, so one tap
                // changes store and switch together.
                boolean showDelLine = SharedPre.instance().getBoolean("set_month_view_show_delete_line");
                SharedPre.instance().setBoolean("set_month_view_show_delete_line", !showDelLine);
                showDeleteLineSwitch.setChecked(!showDelLine);
            }
        });

        onlyShowUncom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean onlyShowUncom = SharedPre.instance().getBoolean("set_month_view_only_show_uncom");
                SharedPre.instance().setBoolean("set_month_view_only_show_uncom", !onlyShowUncom);
                onlyShowUncomSwitch.setChecked(!onlyShowUncom);
            }
        });

        lastShowSurplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lastShowSurplusBoolean = SharedPre.instance().getBooleanDefTrue("set_last_show_surplus");
                SharedPre.instance().setBoolean("set_last_show_surplus", !lastShowSurplusBoolean);
                lastShowSurplusSwitch.setChecked(!lastShowSurplusBoolean);
            }
        });
    }

}
