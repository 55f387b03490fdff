/*
 * Shows two settings rows, one for "set_tomato_module" and one for "set_month_view_show", and
 * flips either boolean preference after the user confirms. onCreate wires the click handlers and
 * sets each switch from the stored value. A click is refused with a toast while
 * Application.isSyncTask is set. Otherwise a confirm dialog appears, with different wording
 * depending on Application.isTomatoRun. Confirming writes the inverted value and restarts
 * MainActivity in a fresh task, so the rest of the app is rebuilt under the new setting.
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
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class SetTabActivity extends Activity {
    /**
     * Display-only mirror of the tomato preference; clicks are taken by the surrounding layout
     * row, and the checked state is set from code.
     */
    private SwitchButton setTomatoSwitch;
    private SwitchButton setMonthViewSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick up
        // Application.currentTheme.
        this.setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_tab);
        Util.setStatusBarWhiteColor(SetTabActivity.this);
        Util.setNavigationBarColor(SetTabActivity.this);
        setTomatoSwitch = (SwitchButton) findViewById(R.id.set_tomato_switch);
        setMonthViewSwitch = (SwitchButton) findViewById(R.id.set_month_view_switch);
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The whole row takes the tap, so the preference only changes through the confirm dialog
        // and the restart below.
        findViewById(R.id.set_tomato_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a sync is running, the tap does nothing beyond the toast, so no preference
                // is written and nothing restarts mid-sync.
                if(Application.isSyncTask){
                    ToastHelper.show(SetTabActivity.this,R.string.tip_syncing_plz_wait);
                    return;
                }
                // When a tomato is running, the dialog gets only a confirm label and a warning
                // text; the other branch also passes a "not yet" label.
                if (Application.isTomatoRun) {
                    ViewUtil.showConfirmDialog(SetTabActivity.this,
                            getString(R.string.tomato_module_switch_tomato_tip),
                            getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reStartForTomatoSwitch();
                        }
                    });
                }else {
                    ViewUtil.showConfirmDialog(SetTabActivity.this,
                            getString(R.string.tomato_module_switch_restart_tip),
                            getString(R.string.sure), getString(R.string.not_yet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reStartForTomatoSwitch();
                        }
                    });
                }
            }
        });

        // Same flow as the tomato row, but it toggles the month-view key through
        // reStartForMonthSwitch.
        findViewById(R.id.set_month_view_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Application.isSyncTask){
                    ToastHelper.show(SetTabActivity.this,R.string.tip_syncing_plz_wait);
                    return;
                }
                if (Application.isTomatoRun) {
                    ViewUtil.showConfirmDialog(SetTabActivity.this,
                            getString(R.string.tomato_module_switch_tomato_tip),
                            getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reStartForMonthSwitch();
                        }
                    });
                }else {
                    ViewUtil.showConfirmDialog(SetTabActivity.this,
                            getString(R.string.tomato_module_switch_restart_tip),
                            getString(R.string.sure), getString(R.string.not_yet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reStartForMonthSwitch();
                        }
                    });
                }
            }
        });

        // These keys must match the ones toggled in the two reStart methods, or the switch would
        // show a different value than the one being flipped.
        boolean isShowTomato = SharedPre.instance().getBooleanDefTrue("set_tomato_module");
        setTomatoSwitch.setChecked(isShowTomato);
        boolean isShowMonthView = SharedPre.instance().getBooleanDefTrue("set_month_view_show");
        setMonthViewSwitch.setChecked(isShowMonthView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the current value again instead of trusting the switch, so the stored preference stays
     * the source of truth. For example, stored true becomes false and the switch is unchecked,
     * then the app restarts.
     */
    private void reStartForTomatoSwitch(){
        boolean value = SharedPre.instance().getBooleanDefTrue("set_tomato_module");
        SharedPre.instance().setBoolean("set_tomato_module", !value);
        setTomatoSwitch.setChecked(!value);
        Intent intent=new Intent(SetTabActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so MainActivity
        // starts fresh and rereads the changed preference.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The fade animation is set right after startActivity, which is when
        // overridePendingTransition applies to that transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        SetTabActivity.this.finish();
    }
    /**
     * Mirrors reStartForTomatoSwitch for the month-view key: it reads, inverts, stores, updates
     * the switch, then restarts MainActivity in a cleared task.
     */
    private void reStartForMonthSwitch(){
        boolean value = SharedPre.instance().getBooleanDefTrue("set_month_view_show");
        SharedPre.instance().setBoolean("set_month_view_show", !value);
        setMonthViewSwitch.setChecked(!value);
        Intent intent=new Intent(SetTabActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        SetTabActivity.this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
