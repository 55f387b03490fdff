/*
 * Lets the user pick one of five launcher icons by enabling one of five app components through
 * PackageManager and disabling the rest. The chosen index is stored under "current_app_icon" in
 * SharedPre, and updateAppIcon checks the matching SmoothCheckBox. Icon 0 can always be chosen.
 * Icons 1 to 4 need the "isDoublemint" flag; without it, a tap opens Vip3Activity instead. Each
 * accepted tap follows the same order: save the index, update the boxes, then switch the
 * components.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class SetAppIconActivity extends Activity {

    /**
     * Each layout and checkbox pair shares its digit with the icon index and with the
     * componentNames entry at that position.
     */
    private View appIconLayout0;
    private SmoothCheckBox appIconCheck0;

    private View appIconLayout1;
    private SmoothCheckBox appIconCheck1;

    private View appIconLayout2;
    private SmoothCheckBox appIconCheck2;

    private View appIconLayout3;
    private SmoothCheckBox appIconCheck3;

    private View appIconLayout4;
    private SmoothCheckBox appIconCheck4;

    /**
     * Order matters: entry i is the component enabled for icon i, for indices 0 to 4.
     */
    private List<ComponentName> componentNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_app_icon);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this, R.color.grey_0);
        appIconLayout0 = findViewById(R.id.app_icon_layout_0);
        appIconCheck0 = findViewById(R.id.app_icon_check_0);
        appIconLayout1 = findViewById(R.id.app_icon_layout_1);
        appIconCheck1 = findViewById(R.id.app_icon_check_1);
        appIconLayout2 = findViewById(R.id.app_icon_layout_2);
        appIconCheck2 = findViewById(R.id.app_icon_check_2);
        appIconLayout3 = findViewById(R.id.app_icon_layout_3);
        appIconCheck3 = findViewById(R.id.app_icon_check_3);
        appIconLayout4 = findViewById(R.id.app_icon_layout_4);
        appIconCheck4 = findViewById(R.id.app_icon_check_4);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View vipLayout = findViewById(R.id.vip_layout);
        // The row is hidden when "isDoublemint" is set and shown otherwise.
        vipLayout.setVisibility(SharedPre.instance().getBoolean("isDoublemint") ?
                View.GONE : View.VISIBLE);
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetAppIconActivity.this, Vip3Activity.class);
                // Every path on this screen into Vip3Activity passes the same rechargeFrom value
                // of 16.
                intent.putExtra("rechargeFrom", 16);
                startActivity(intent);
            }
        });
        appIconLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon 0 has no flag check. The index is saved before the components switch, so
                // the stored value, the checked box and the enabled component all agree.
                SharedPre.instance().setInt("current_app_icon", 0);
                updateAppIcon(0);
                onChangeIcon(0);
            }
        });
        appIconLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the flag, the tap opens Vip3Activity and returns before anything is
                // saved, so the current icon is kept.
                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                    Intent intent = new Intent(SetAppIconActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 16);
                    startActivity(intent);
                    return;
                }
                SharedPre.instance().setInt("current_app_icon", 1);
                updateAppIcon(1);
                onChangeIcon(1);
            }
        });

        appIconLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                    Intent intent = new Intent(SetAppIconActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 16);
                    startActivity(intent);
                    return;
                }
                SharedPre.instance().setInt("current_app_icon", 2);
                updateAppIcon(2);
                onChangeIcon(2);
            }
        });

        appIconLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                    Intent intent = new Intent(SetAppIconActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 16);
                    startActivity(intent);
                    return;
                }
                SharedPre.instance().setInt("current_app_icon", 3);
                updateAppIcon(3);
                onChangeIcon(3);
            }
        });

        appIconLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                    Intent intent = new Intent(SetAppIconActivity.this, Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 16);
                    startActivity(intent);
                    return;
                }
                SharedPre.instance().setInt("current_app_icon", 4);
                updateAppIcon(4);
                onChangeIcon(4);
            }
        });

        // Restores the checked box from the stored index; a stored value outside 0 to 4 leaves
        // every box unchecked.
        updateAppIcon(SharedPre.instance().getInt("current_app_icon"));

        // Built after the listeners are attached. Clicks are only delivered after onCreate
        // returns, so the list is ready by then, and onChangeIcon still returns early if it is
        // null.
        componentNames = new ArrayList<>();
        String packageName = getPackageName();
        // Entry 0 is the plain SplashActivity name and entries 1 to 4 add the matching digit, so
        // the position in the list equals the icon index.
        ComponentName normalComponentName = new ComponentName(this, packageName + ".acty.SplashActivity");
        componentNames.add(normalComponentName);
        ComponentName red = new ComponentName(this, packageName + ".acty.SplashActivity1");
        componentNames.add(red);
        ComponentName green = new ComponentName(this, packageName + ".acty.SplashActivity2");
        componentNames.add(green);
        ComponentName blue = new ComponentName(this, packageName + ".acty.SplashActivity3");
        componentNames.add(blue);
        ComponentName yellow = new ComponentName(this, packageName + ".acty.SplashActivity4");
        componentNames.add(yellow);
    }

    /**
     * Each box is checked only when its own index matches; for example, 3 checks box 3 and
     * unchecks 0, 1, 2 and 4.
     */
    private void updateAppIcon(int index) {
        appIconCheck0.setChecked(index == 0);
        appIconCheck1.setChecked(index == 1);
        appIconCheck2.setChecked(index == 2);
        appIconCheck3.setChecked(index == 3);
        appIconCheck4.setChecked(index == 4);
    }

    /**
     * Walks all entries and enables only the one at index. For 2 it disables 0 and 1, enables 2,
     * and disables 3 and 4. An index outside the list matches nothing, so every component is
     * disabled.
     */
    public void onChangeIcon(int index) {
        if (componentNames == null) {
            return;
        }
        for (int i = 0; i < componentNames.size(); i++) {
            if (i == index) {
                enableComponent(componentNames.get(i));
                continue;
            }
            disableComponent(componentNames.get(i));
        }
    }

    private void enableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        // DONT_KILL_APP asks the system to keep the app process running while the component's
        // state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        // Uses the same DONT_KILL_APP flag as enabling, so switching icons leaves the running app
        // alone.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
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
