/*
 * Shows a three-page first-run guide, one page visible at a time, advancing as each page's button
 * is tapped. The last button clears the first-open flag that LaunchActivity checks, so the guide
 * is skipped on later launches, and then routes the user the same way LaunchActivity does.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.Util;

public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(Application.currentTheme);
		setContentView(R.layout.activity_guide);
		Util.setStatusBarWhiteColor(this);
		guideView1 = findViewById(R.id.page_1);
		page1Btn = findViewById(R.id.page_1_btn);
		guideView2 = findViewById(R.id.page_2);
		page2Btn = findViewById(R.id.page_2_btn);
		guideView3 = findViewById(R.id.page_3);
		page3Btn = findViewById(R.id.page_3_btn);
		// Starts on page one; the buttons only move forward, from 1 to 2 to 3.
		guideView1.setVisibility(View.VISIBLE);
		guideView2.setVisibility(View.GONE);
		guideView3.setVisibility(View.GONE);
		page1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView1.setVisibility(View.GONE);
				guideView2.setVisibility(View.VISIBLE);
				guideView3.setVisibility(View.GONE);
			}
		});
		page2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView1.setVisibility(View.GONE);
				guideView2.setVisibility(View.GONE);
				guideView3.setVisibility(View.VISIBLE);
			}
		});
		page3Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Written before leaving so that LaunchActivity goes straight to its routing next
				// time.
				SharedPre.instance().setBoolean("is_first_open_20200406", false);
				intoMain();
			}
		});
	}
	View guideView1, guideView2, guideView3;
	View page1Btn, page2Btn, page3Btn;

	/**
	 * Without a stored token the user goes to login; with one, a lock key takes priority over a
	 * fingerprint key, and with neither the main screen opens. Every branch finishes this activity
	 * so it does not stay on the back stack.
	 */
	private void intoMain() {
		if(!TextUtils.isEmpty(SharedPre.instance().getString("token"))) {
			String key = SharedPre.instance().getString("lock_key");
			String fingerKey = SharedPre.instance().getString("finger_key");
			if(key != null) {
				startActivity(new Intent(GuideActivity.this, LockActivity.class));
				GuideActivity.this.finish();
			} else if(fingerKey != null){
				startActivity(new Intent(GuideActivity.this, FingerprintActivity.class));
				GuideActivity.this.finish();
			} else {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				GuideActivity.this.finish();
			}
		} else {
			startActivity(new Intent(GuideActivity.this, LoginActivity.class));
			GuideActivity.this.finish();
		}
	}
}
