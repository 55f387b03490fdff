/*
 * Settings menu that only routes: each of three rows opens something (the app icon screen, the
 * guide screen or the licence dialog), and back closes the menu. No setting is read or stored
 * here.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.OpenLicenseDialog;

/**
 * More settings: the launcher icon, the help guides and the open-source licences.
 */
public class SetMoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the rows inflate with the current theme style.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_more);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.set_app_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetMoreActivity.this, SetAppIconActivity.class);
                // Started without expecting a result, so this menu shows nothing new when the user
                // comes back.
                startActivity(intent);
            }
        });
        findViewById(R.id.set_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetMoreActivity.this, SetGuideActivity.class);
                // The guide screen is opened the same way, as a plain activity on top of this one.
                startActivity(intent);
            }
        });
        findViewById(R.id.open_license_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The licences appear in a dialog over this screen rather than in another
                // activity.
                new OpenLicenseDialog(SetMoreActivity.this).show();
            }
        });
    }
}
