/*
 * Shows a centered settings dialog for the recent-task list: the scope of upcoming schedules, the
 * maximum number of repeat-task items, and the two no-date booleans set_no_date_task_show and
 * set_no_date_com_task_show. onCreate reads the current values from SharedPre to fill the labels
 * and switches. The two pick-list rows report the chosen number through OnRecentlySetListener
 * without writing preferences themselves. The two toggle rows flip their SharedPre boolean
 * directly and then notify the listener. Every change shows a success toast and closes the dialog.
 */
package com.zallavan.todolist.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.reflect.Field;

public class SetRecentlyTaskDialog extends Dialog {

    private Context context;
    private FontTextView nextScheduleShowScopeText;
    private FontTextView repeatTaskShowMaxNumText;
    private SwitchButton showNoDateTaskSwitch;
    private SwitchButton showNoDateComTaskSwitch;
    private OnRecentlySetListener onRecentlySetListener;

    public SetRecentlyTaskDialog(Context context, OnRecentlySetListener onRecentlySetListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onRecentlySetListener = onRecentlySetListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_recently_task);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        nextScheduleShowScopeText = findViewById(R.id.next_schedule_show_scope_text);
        repeatTaskShowMaxNumText = findViewById(R.id.repeat_task_show_max_num_text);
        showNoDateTaskSwitch = findViewById(R.id.show_no_date_task_switch);
        showNoDateComTaskSwitch = findViewById(R.id.show_no_date_com_switch);

        // Scope is a day count, 30 when unset. The five values offered in the menu below get a
        // matching label, and any other stored value is shown as the bare number: 14 gives "14",
        // while 90 gives the three-months string.
        int scope = SharedPre.instance().getInt("set_next_schedule_show_scope", 30);
        String scopeText = "" + scope;
        if(scope == 7){
            scopeText = context.getString(R.string.x_days, "7");
        } else if(scope == 30){
            scopeText = context.getString(R.string.x_days, "30");
        } else if(scope == 90){
            scopeText = context.getString(R.string.x_months, "3");
        } else if(scope == 365){
            scopeText = context.getString(R.string.x_years, "1");
        } else if(scope == 36500){
            // 36500 is the value the scope menu's all option reports, so it gets the same label.
            scopeText = context.getString(R.string.all);
        }
        nextScheduleShowScopeText.setText(scopeText);
        // Defaults to 2 when unset. 1000 is the value the menu's all option reports, so it is
        // labelled the same way, and any other number is printed as is.
        int repeatNum = SharedPre.instance().getInt("set_repeat_task_show_max_num", 2);
        String repeatNumText = repeatNum + "";
        if(repeatNum == 1000){
            repeatNumText = context.getString(R.string.all);
        }
        repeatTaskShowMaxNumText.setText(repeatNumText);

        boolean showNoDateTask = SharedPre.instance().getBooleanDefTrue("set_no_date_task_show");
        showNoDateTaskSwitch.setChecked(showNoDateTask);
        boolean showNoDateComTask = SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show");
        showNoDateComTaskSwitch.setChecked(showNoDateComTask);

        findViewById(R.id.next_schedule_show_scope).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels must stay in the same order as the switch cases below. Indexes 0 to 4
                // map to 7, 30, 90, 365 and 36500 days, so tapping the third item, the
                // three-months string, reports 90.
                String[] popList = new String[5];
                popList[0] = context.getString(R.string.x_days, "7");
                popList[1] = context.getString(R.string.x_days, "30");
                popList[2] = context.getString(R.string.x_months, "3");
                popList[3] = context.getString(R.string.x_years, "1");
                popList[4] = context.getString(R.string.all);

                ViewUtil.showMenuDialog(context, popList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the listener is told of the choice: this class never writes
                        // set_next_schedule_show_scope and only reads it in onCreate.
                        switch (which){
                            case 0:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onScopeChange(7);
                                }
                                break;
                            case 1:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onScopeChange(30);
                                }
                                break;
                            case 2:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onScopeChange(90);
                                }
                                break;
                            case 3:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onScopeChange(365);
                                }
                                break;
                            case 4:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onScopeChange(36500);
                                }
                                break;
                        }
                        // The toast and dismiss run after the switch for any index, whether or not
                        // a listener is set.
                        ToastHelper.show(context, R.string.change_success);
                        dismiss();
                    }
                });

            }
        });

        findViewById(R.id.repeat_task_show_max_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes 0 to 4 report 1, 2, 5, 10 and 1000; 1000 is the value onCreate labels as
                // all.
                String[] popList = new String[5];
                popList[0] = "1";
                popList[1] = "2";
                popList[2] = "5";
                popList[3] = "10";
                popList[4] = context.getString(R.string.all);

                ViewUtil.showMenuDialog(context, popList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with the scope menu, set_repeat_task_show_max_num is only read in
                        // this class, never written.
                        switch (which){
                            case 0:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onRepeatShowNum(1);
                                }
                                break;
                            case 1:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onRepeatShowNum(2);
                                }
                                break;
                            case 2:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onRepeatShowNum(5);
                                }
                                break;
                            case 3:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onRepeatShowNum(10);
                                }
                                break;
                            case 4:
                                if(onRecentlySetListener != null){
                                    onRecentlySetListener.onRepeatShowNum(1000);
                                }
                                break;
                        }
                        ToastHelper.show(context, R.string.change_success);
                        dismiss();
                    }
                });

            }
        });

        findViewById(R.id.show_no_date_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click re-reads the stored value instead of using the switch state, then
                // writes and displays the inverse, so the switch follows the preference even if
                // the preference changed after onCreate.
                boolean showNoDateTask = SharedPre.instance().getBooleanDefTrue("set_no_date_task_show");
                SharedPre.instance().setBoolean("set_no_date_task_show", !showNoDateTask);
                showNoDateTaskSwitch.setChecked(!showNoDateTask);

                if(onRecentlySetListener != null){
                    // One callback covers both no-date toggles; the listener is not told which key
                    // changed.
                    onRecentlySetListener.onNoDateUpdate();
                }
                ToastHelper.show(context, R.string.change_success);
                dismiss();
            }
        });

        findViewById(R.id.show_no_date_com).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read, invert and write sequence as the first toggle, for the
                // set_no_date_com_task_show key.
                boolean showNoDateComTask = SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show");
                SharedPre.instance().setBoolean("set_no_date_com_task_show", !showNoDateComTask);
                showNoDateComTaskSwitch.setChecked(!showNoDateComTask);

                if(onRecentlySetListener != null){
                    onRecentlySetListener.onNoDateUpdate();
                }
                ToastHelper.show(context, R.string.change_success);
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Window set to full width and content height with zero decor padding, applied after
        // super.show().
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar color comes from the color_6 theme attribute.
        getWindow().setStatusBarColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
        // On API 24 and up, the internal DecorView field mSemiTransparentStatusBarColor is set to
        // the same color by reflection. Any failure is swallowed and leaves only the status bar
        // color set above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi") Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), ViewUtil.getAttrColor(getContext(), R.attr.color_6));
            } catch (Exception e){

            }
        }
    }

    /**
     * Implemented by the caller. onScopeChange receives a day count (7, 30, 90, 365 or 36500),
     * onRepeatShowNum receives a count (1, 2, 5, 10 or 1000), and onNoDateUpdate fires after
     * either no-date preference has been flipped.
     */
    public interface OnRecentlySetListener{
        public void onScopeChange(int day);
        public void onRepeatShowNum(int num);
        public void onNoDateUpdate();
    }
}
