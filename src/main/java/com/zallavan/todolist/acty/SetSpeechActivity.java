/*
 * Offers two speech on/off settings, each kept as a boolean in SharedPre under "set_speech_add"
 * and "set_speech_Recognition", and each read with a default of true when unset. Tapping a row
 * flips the stored value and then sets that row's switch to match. onCreate loads both stored
 * values into the switches, so the screen opens showing earlier choices. The key strings,
 * including the capital R, must match exactly between read and write.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;
import com.kyleduo.switchbutton.SwitchButton;

public class SetSpeechActivity extends Activity{

    /**
     * Shows the set_speech_add value; the preference is written by the row's click handler, not by
     * the switch.
     */
    private SwitchButton setSpeechAddSwitch;
    private SwitchButton setSpeechRecognitionSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_speech);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        setSpeechAddSwitch = findViewById(R.id.set_speech_add_switch);
        setSpeechRecognitionSwitch = findViewById(R.id.set_speech_recognition_switch);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSpeechActivity.this.finish();
            }
        });
        findViewById(R.id.set_speech_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With getBooleanDefTrue an unset key reads as true, so the first tap on a fresh
                // install stores false.
                boolean isOn = SharedPre.instance().getBooleanDefTrue("set_speech_add") ;
                SharedPre.instance().setBoolean("set_speech_add",!isOn);
                // The switch is set to the value just stored, so view and preference stay in step.
                setSpeechAddSwitch.setChecked(!isOn);
            }
        });
        findViewById(R.id.set_speech_recognition_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip as the row above, on the recognition key; unset reads true, so the
                // first tap stores false.
                boolean isOn = SharedPre.instance().getBooleanDefTrue("set_speech_Recognition") ;
                SharedPre.instance().setBoolean("set_speech_Recognition",!isOn);
                setSpeechRecognitionSwitch.setChecked(!isOn);
            }
        });
        // The initial states come from storage, so switches match any choice saved on an earlier
        // visit.
        boolean speechAdd =  SharedPre.instance().getBooleanDefTrue("set_speech_add") ;
        setSpeechAddSwitch.setChecked(speechAdd);

        boolean speechRec = SharedPre.instance().getBooleanDefTrue("set_speech_Recognition") ;
        setSpeechRecognitionSwitch.setChecked(speechRec);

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
