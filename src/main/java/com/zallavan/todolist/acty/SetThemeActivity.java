/*
 * Lists eight colour themes and marks the stored one. On a tap it saves the new choice and
 * restarts the app on the main screen, so the app is drawn with that theme. onCreate reads
 * current_theme, builds one ThemeItem per board view b_0 to b_7 in order, then fills each item. A
 * list index is therefore the theme number kept in SharedPre, and an item's themeId is set only
 * once initThemeView has run. A tap passes the same-theme, membership, sync and focus-timer checks
 * in turn before switchTheme. The API listener callbacks only report failures as toasts.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.SmoothCheckBox;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class SetThemeActivity extends Activity implements OnApiListener {

    /**
     * Indexed by theme number. switchTheme looks the style up here, so the order must match both
     * the board views and the switch cases in initThemeItem.
     */
    private ArrayList<ThemeItem> themeItemList;
    /**
     * Stored theme number, 0 when none has been saved. Each item compares against it to set its
     * check mark and name colour, and taps on it are ignored.
     */
    private int currentTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_theme);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this, R.color.grey_0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetThemeActivity.this.finish();
            }
        });

        currentTheme = SharedPre.instance().getInt("current_theme", 0);

        View vipLayout = findViewById(R.id.vip_layout);
        // The membership banner is hidden once isDoublemint is set. Tapping it opens Vip3Activity
        // with rechargeFrom 12, while a locked theme tap sends 11, so the two entry points stay
        // distinct.
        boolean isDoublemint = SharedPre.instance().getBoolean("isDoublemint");
        vipLayout.setVisibility(isDoublemint ? View.GONE : View.VISIBLE);
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetThemeActivity.this, Vip3Activity.class);
                intent.putExtra("rechargeFrom", 12);
                SetThemeActivity.this.startActivity(intent);
            }
        });

        // Order matters: the items must exist before initThemeView fills them and assigns their
        // style ids.
        loadBoardView();
        initThemeView();
    }

    private void loadBoardView() {
        themeItemList = new ArrayList<>();
        themeItemList.add(configBoardItem(findViewById(R.id.b_0)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_1)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_2)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_3)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_4)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_5)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_6)));
        themeItemList.add(configBoardItem(findViewById(R.id.b_7)));
    }

    /**
     * Looks the child views up inside the given board view, because each board reuses the same
     * child ids.
     */
    private ThemeItem configBoardItem(View view) {
        ThemeItem themeItem = new ThemeItem();
        themeItem.themeLayout = view.findViewById(R.id.theme_layout);
        themeItem.themeImage = (ImageView) view.findViewById(R.id.theme_image);
        themeItem.pantoneText = view.findViewById(R.id.pantone_text);
        themeItem.themeName = (FontTextView) view.findViewById(R.id.theme_name);
        themeItem.themeText = (FontTextView) view.findViewById(R.id.theme_text);
        themeItem.themeSelect = (SmoothCheckBox) view.findViewById(R.id.theme_select);
        return themeItem;
    }

    /**
     * Passes each list position as the theme number; for example, view b_3 becomes theme 3 with
     * AppThemePink.
     */
    private void initThemeView() {
        int i = 0;
        for (; i < themeItemList.size(); i++) {
            initThemeItem(themeItemList.get(i), i);
        }
    }

    private void initThemeItem(ThemeItem themeItem, int index) {
        // Null items are skipped. The index goes into the layout tag so the shared click listener
        // can tell which theme was tapped.
        if (themeItem == null) return;
        themeItem.themeLayout.setTag(index);
        themeItem.themeLayout.setOnClickListener(themeClickLsr);
        themeItem.themeSelect.setChecked(currentTheme == index);
        // Each case binds a theme number to its style id, swatch tint and texts. Only themes 1 and
        // 4 show the pantone label.
        switch (index) {
            case 0:
                themeItem.themeId = R.style.AppTheme;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.marrs_green_5));
                themeItem.themeName.setText(R.string.mars_green);
                themeItem.themeText.setText(R.string.mars_green_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
            case 1:
                themeItem.themeId = R.style.AppThemeRed;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.red_5));
                themeItem.themeName.setText(R.string.coral_red);
                themeItem.themeText.setText(R.string.coral_red_text);
                themeItem.pantoneText.setVisibility(View.VISIBLE);
                break;
            case 2:
                themeItem.themeId = R.style.AppThemeOrange;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.orange_5));
                themeItem.themeName.setText(R.string.orange);
                themeItem.themeText.setText(R.string.orange_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
            case 3:
                themeItem.themeId = R.style.AppThemePink;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.pink_5));
                themeItem.themeName.setText(R.string.peach_pink);
                themeItem.themeText.setText(R.string.peach_pink_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
            case 4:
                themeItem.themeId = R.style.AppThemeBlue;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.classics_blue_5));
                themeItem.themeName.setText(R.string.quiet_blue);
                themeItem.themeText.setText(R.string.quiet_blue_text);
                themeItem.pantoneText.setVisibility(View.VISIBLE);
                break;
            case 5:
                themeItem.themeId = R.style.AppThemeGrey;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.grey_5));
                themeItem.themeName.setText(R.string.advanced_grey);
                themeItem.themeText.setText(R.string.advanced_grey_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
            case 6:
                themeItem.themeId = R.style.AppThemeZBlue;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.zblue_5));
                themeItem.themeName.setText(R.string.z_blue);
                themeItem.themeText.setText(R.string.z_blue_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
            case 7:
                themeItem.themeId = R.style.AppThemeNewRed;
                themeItem.themeImage.setColorFilter(ViewUtil.getColor(this, R.color.new_red_5));
                themeItem.themeName.setText(R.string.new_red);
                themeItem.themeText.setText(R.string.new_red_text);
                themeItem.pantoneText.setVisibility(View.GONE);
                break;
        }
        // The selected theme's name takes the active theme's color_5 attribute, and every other
        // name is grey.
        if (currentTheme == index) {
            themeItem.themeName.setTextColor(ViewUtil.getAttrColor(this, R.attr.color_5));
        } else {
            themeItem.themeName.setTextColor(ViewUtil.getColor(this, R.color.grey_5));
        }
    }

    private View.OnClickListener themeClickLsr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in initThemeItem is an Integer, unboxed here.
            final int index = (int) v.getTag();
            if (index == currentTheme) return;
            boolean isDoublemint = SharedPre.instance().getBoolean("isDoublemint");
            // Only theme 0 is free. Any other theme without isDoublemint opens Vip3Activity
            // instead of switching.
            if (index > 0 && !isDoublemint) {
                Intent intent = new Intent(SetThemeActivity.this, Vip3Activity.class);
                intent.putExtra("rechargeFrom", 11);
                SetThemeActivity.this.startActivity(intent);
                return;
            }
            // Switching is refused while a task sync runs, and while the focus timer runs it needs
            // a confirmation dialog, because switchTheme restarts the whole task.
            if (Application.isSyncTask) {
                ToastHelper.show(SetThemeActivity.this, R.string.tip_syncing_plz_wait);
                return;
            }
            if (Application.isTomatoRun) {
                ViewUtil.showConfirmDialog(SetThemeActivity.this, getString(R.string.warn_tomato_focusing_sure_switch_theme),
                        getString(R.string.switch_theme), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                switchTheme(index);
                            }
                        });
                return;
            }
            switchTheme(index);
        }
    };

    private void switchTheme(int theme) {
        // Persists the number first so the restarted screens read it, then sets the style id that
        // each onCreate here passes to setTheme.
        SharedPre.instance().setInt("current_theme", theme);
        currentTheme = theme;
        Application.currentTheme = themeItemList.get(theme).themeId;
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every open activity, so no screen keeps the old theme.
        // The fade transition then covers the restart.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired by the class's simple name, so the analytics timing covers
        // the period the screen is visible.
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    @Override
    public void Success(String api, Object result) {
    }

    @Override
    public void Failed(String api, int code, String msg) {
        // A code of -1 shows the message alone; otherwise the code is appended. For example, msg
        // "timeout" with code 500 shows "timeout (500)".
        if (code != -1) {
            ToastHelper.show(this, msg + " (" + code + ")");
        } else {
            ToastHelper.show(this, msg);
        }
    }

    /**
     * Holds one board's views plus the style id that initThemeItem assigns and switchTheme
     * applies.
     */
    private class ThemeItem {
        View themeLayout;
        ImageView themeImage;
        FontTextView themeName;
        FontTextView themeText;
        View pantoneText;
        SmoothCheckBox themeSelect;
        int themeId;
    }
}
