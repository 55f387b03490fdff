/*
 * Settings screen for general app preferences. Each toggle row reads one stored flag, writes its
 * negation back and sets its switch to the new value. The end of onCreate reads the same keys with
 * the same getters, so switches and store start out in agreement. The language row opens a popup
 * whose choice is written to SharedPre first and then passed to configLanguage. That method either
 * refuses while a sync runs or calls reStartForLanguage, which applies the locale and relaunches
 * MainActivity in a fresh task.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Locale;

public class SetBasicActivity extends Activity {
    private SwitchButton setFontSwitch;
    private SwitchButton setVoiceSwitch;
    private SwitchButton setToolVoiceSwitch;
    private SwitchButton setVibratorSwitch;
    private SwitchButton setNoDisturbSwitch;
    private SwitchButton setSchoolSwitch;

    private FontTextView setLanguageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_basic);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        setFontSwitch = findViewById(R.id.set_font_switch);
        setVoiceSwitch = findViewById(R.id.set_voice_switch);
        setToolVoiceSwitch = findViewById(R.id.set_tool_voice_switch);
        setVibratorSwitch = findViewById(R.id.set_vibrator_switch);
        setNoDisturbSwitch = findViewById(R.id.set_no_disturb_switch);
        setSchoolSwitch = findViewById(R.id.set_school_switch);
        setLanguageText = findViewById(R.id.set_language_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.set_language_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the language label, so it opens next to the current
                // value shown there.
                PopupMenu popupMenu = new PopupMenu(SetBasicActivity.this, setLanguageText);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_language, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // item_zn stores index 0 and item_en stores 1. Any other item turns on
                        // follow-system and leaves "set_language" as it was, so an earlier
                        // explicit choice stays stored underneath the flag.
                        switch (item.getItemId()) {
                            case R.id.item_zn:
                                // Preferences are written before configLanguage runs, because
                                // reStartForLanguage re-reads them from the store instead of
                                // taking arguments.
                                SharedPre.instance().setBoolean("set_language_follow_sys", false);
                                SharedPre.instance().setInt("set_language", 0);
                                configLanguage();
                                break;
                            case R.id.item_en:
                                SharedPre.instance().setBoolean("set_language_follow_sys", false);
                                SharedPre.instance().setInt("set_language", 1);
                                configLanguage();
                                break;
                            default:
                                //设置语言跟随系统：
                                //*如果当前系统语言是中文语言，APP切换为简体中文；
                                //*如果当前系统语言不是中文语言，APP切换为英文；
                                SharedPre.instance().setBoolean("set_language_follow_sys", true);
                                configLanguage();
                                break;
                        }
                        // Returns false on every path; the locale work has already been done
                        // inside the switch.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        findViewById(R.id.set_font_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored first and the switch set second. Both use the negation of
                // the value read here, so one tap always moves store and UI together, e.g. true
                // becomes false in both.
                boolean useFont = SharedPre.instance().getBooleanDefTrue("use_font");
                SharedPre.instance().setBoolean("use_font", !useFont);
                setFontSwitch.setChecked(!useFont);
                // Font and school changes only show the reset_open_next toast and are not applied
                // to this screen.
                ToastHelper.show(SetBasicActivity.this, R.string.reset_open_next);
            }
        });
        findViewById(R.id.set_voice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voiceOpen = SharedPre.instance().getBooleanDefTrue("set_voice_open");
                SharedPre.instance().setBoolean("set_voice_open", !voiceOpen);
                setVoiceSwitch.setChecked(!voiceOpen);
            }
        });
        findViewById(R.id.set_tool_voice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voiceOpen = SharedPre.instance().getBooleanDefTrue("set_tool_voice_open");
                SharedPre.instance().setBoolean("set_tool_voice_open", !voiceOpen);
                setToolVoiceSwitch.setChecked(!voiceOpen);
            }
        });
        findViewById(R.id.set_vibrator_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vibratorOpen = SharedPre.instance().getBooleanDefTrue("set_vibrator_open");
                SharedPre.instance().setBoolean("set_vibrator_open", !vibratorOpen);
                setVibratorSwitch.setChecked(!vibratorOpen);
            }
        });
        findViewById(R.id.set_no_disturb_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No-disturb is read with getBoolean instead of getBooleanDefTrue, and the initial
                // read in onCreate uses getBoolean too, so this toggle and its start state stay
                // consistent.
                boolean open = SharedPre.instance().getBoolean("set_no_disturb_open");
                SharedPre.instance().setBoolean("set_no_disturb_open", !open);
                setNoDisturbSwitch.setChecked(!open);
            }
        });

        findViewById(R.id.set_school_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean openSchool = SharedPre.instance().getBooleanDefTrue("show_school");
                SharedPre.instance().setBoolean("show_school", !openSchool);
                setSchoolSwitch.setChecked(!openSchool);
                ToastHelper.show(SetBasicActivity.this, R.string.reset_open_next);
            }
        });

        // Label mirrors reStartForLanguage's choice. With follow-system true the index is ignored.
        // Otherwise 0 shows Chinese and any other index shows English, e.g. follow-system false
        // with index 1 gives English.
        boolean languageUseSystem = SharedPre.instance().getBooleanDefTrue("set_language_follow_sys");
        int language = SharedPre.instance().getInt("set_language");
        if (languageUseSystem) {
            setLanguageText.setText(R.string.follow_system);
        } else {
            if (language == 0) {
                setLanguageText.setText(R.string.chinese);
            } else {
                setLanguageText.setText(R.string.english);
            }
        }

        // Initial switch states use the same keys and getters as the click handlers above.
        boolean fontOpen = SharedPre.instance().getBooleanDefTrue("use_font");
        setFontSwitch.setChecked(fontOpen);
        boolean voiceOpen = SharedPre.instance().getBooleanDefTrue("set_voice_open");
        setVoiceSwitch.setChecked(voiceOpen);
        boolean toolVoiceOpen = SharedPre.instance().getBooleanDefTrue("set_tool_voice_open");
        setToolVoiceSwitch.setChecked(toolVoiceOpen);
        boolean vibratorOpen = SharedPre.instance().getBooleanDefTrue("set_vibrator_open");
        setVibratorSwitch.setChecked(vibratorOpen);
        boolean noDisturb = SharedPre.instance().getBoolean("set_no_disturb_open");
        setNoDisturbSwitch.setChecked(noDisturb);
        boolean schoolOpen = SharedPre.instance().getBooleanDefTrue("show_school");
        setSchoolSwitch.setChecked(schoolOpen);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * While Application.isSyncTask is set, only a toast is shown. The choice already written to
     * SharedPre stays stored, but the label and locale are not changed now.
     */
    private void configLanguage() {
        if (Application.isSyncTask) {
            ToastHelper.show(this, R.string.tip_syncing_plz_wait);
            return;
        }
        reStartForLanguage();
    }

    /**
     * 重启app：配置语言
     */
    private void reStartForLanguage() {
        // Same decision as the label logic in onCreate, so the label and the applied locale always
        // match.
        boolean languageUseSystem = SharedPre.instance().getBooleanDefTrue("set_language_follow_sys");
        int language = SharedPre.instance().getInt("set_language");
        //Locale.SIMPLIFIED_CHINESE：中文（中国）
        //Locale.ENGLISH：英文
        if (languageUseSystem) {
            setLanguageText.setText(R.string.follow_system);
            // For example, a Chinese system language gives SIMPLIFIED_CHINESE, and anything else
            // gives ENGLISH.
            boolean sysLanIsZh = Util.sysLanguageIsZh(SetBasicActivity.this);
            Util.setLanguage(this, sysLanIsZh ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        } else {
            if (language == 0) {
                setLanguageText.setText(R.string.chinese);
                Util.setLanguage(this, Locale.SIMPLIFIED_CHINESE);
            } else {
                setLanguageText.setText(R.string.english);
                Util.setLanguage(this, Locale.ENGLISH);
            }
        }

        Intent intent = new Intent(SetBasicActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so
        // MainActivity is rebuilt under the new locale instead of reusing screens created with the
        // old one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Fade transition for the restart, then this screen closes itself.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }
}
