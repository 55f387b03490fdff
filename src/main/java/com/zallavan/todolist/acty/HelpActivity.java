/*
 * Shows a help menu whose entries each open either an in-app web page or the feedback screen. The
 * web entries hand their address to WebActivity through the static Application.tempWebUrl instead
 * of an intent extra, so the field has to be set before startActivity, and each tap overwrites the
 * value left by the previous one.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.Util;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Application.currentTheme);
		setContentView(R.layout.activity_help);
		Util.setStatusBarWhiteColor(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.getting_stared).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every web entry follows this order: set the shared address first, then start
				// WebActivity.
				Application.tempWebUrl = "https://www.helpsite.example/?cat=7";
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.function_manual).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Application.tempWebUrl = "https://www.helpsite.example/?cat=8";
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.time_management_methodology).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Application.tempWebUrl = "https://www.helpsite.example/?p=143";
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.common_problem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Application.tempWebUrl = "https://www.helpsite.example/?cat=9";
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.go_eve_school).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Application.tempWebUrl = "https://www.helpsite.example/";
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		// Feedback is the one entry that opens a native screen, and it leaves tempWebUrl as the
		// last web entry set it.
		findViewById(R.id.go_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});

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
