/*
 * Resets a forgotten password in two server calls: a tap on the countdown label checks the phone
 * field and requests an SMS code, and the bind button checks code, phone and new password before
 * submitting all three. Both requests answer through Success and Failed, which tell them apart by
 * the api string, hide the spinner and re-enable the control that was disabled while the call ran.
 * A successful code request starts a one-second countdown run by mHandler, which shares
 * codeCountDown with it, and a successful reset closes the screen.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetSmsCodeByForget;
import com.zallavan.todolist.net.api.ApiSetForgetPassword;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class ForgetPasswordActivity extends Activity implements OnApiListener {

	private FontTextView cuntDownText;
	private FontEdit inputCode, inputPhone, inputNew;
	private FontButton btnBind;
	private AVLoadingIndicatorView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Application.currentTheme);
		setContentView(R.layout.activity_forget_password);
		Util.setStatusBarWhiteColor(this);
		loadingView = findViewById(R.id.loading);
		cuntDownText = findViewById(R.id.code_cuntdown);
		inputPhone = findViewById(R.id.input_phone);
		inputCode = findViewById(R.id.input_code);
		inputNew = findViewById(R.id.password_input);
		btnBind = findViewById(R.id.btn_bind);
		loadingView.hide();
		cuntDownText.setText(R.string.get_code);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cuntDownText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone field shakes the input and shows a prompt instead of sending a
				// request.
				if (inputPhone.getText() == null || inputPhone.getText().toString().equals("")) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputPhone);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_phone);
					return;
				}
				// A numeric entry shorter than 11 characters is rejected as a wrong number, for
				// example 12345.
				if (Util.isNumber(inputPhone.getText()) && inputPhone.length() < 11) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputPhone);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_right_phone);
					return;
				}
				loadingView.show();
				// The label stays disabled until the request answers, so repeated taps cannot send
				// a second code request meanwhile.
				cuntDownText.setEnabled(false);
				HttpRestClient.api(new ApiGetSmsCodeByForget(inputPhone.getText().toString()), ForgetPasswordActivity.this);
			}
		});
		btnBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order code, phone, password, and only the first failing field
				// is shaken and reported.
				if (inputCode.getText() == null || inputCode.getText().toString().equals("")) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputCode);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_code);
					return;
				}
				// The code must be at least 4 characters and numeric, so both 123 and 12a4 stop
				// here.
				if (inputCode.length() < 4 || !Util.isNumber(inputCode.getText())) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputCode);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_right_code);
					return;
				}
				if (inputPhone.getText() == null || inputPhone.getText().toString().equals("")) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputPhone);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_phone);
					return;
				}
				if (Util.isNumber(inputPhone.getText()) && inputPhone.length() < 11) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputPhone);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.plz_edit_right_phone);
					return;
				}
				if (inputNew.getText() == null || inputNew.getText().toString().equals("")) {
					ViewUtil.shakeView(ForgetPasswordActivity.this, inputNew);
					ToastHelper.show(ForgetPasswordActivity.this, R.string.tip_cannot_empty);
					return;
				}
				loadingView.show();
				// Disabling the button blocks a second submission until Success or Failed
				// re-enables it.
				btnBind.setEnabled(false);
				HttpRestClient.api(
						new ApiSetForgetPassword(
								inputPhone.getText().toString(),
								inputNew.getText().toString(),
								inputCode.getText().toString()
						), ForgetPasswordActivity.this);
			}
		});
		findViewById(R.id.tip_warn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.mailto(ForgetPasswordActivity.this);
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

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so a delayed message cannot update the label after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Countdown length in seconds; codeCountDown starts at it and is reset to it when a countdown
	 * ends.
	 */
	private final int CD = 60;
	private int codeCountDown = CD;
	/**
	 * Each message with what 0 is one tick: from 60 the label shows 59s, 58s down to 0s a second
	 * apart, and the tick after 0s re-enables the label, shows the regain text and resets the
	 * count, so one run lasts about 61 seconds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 0){
				if(codeCountDown <= 0){
					cuntDownText.setEnabled(true);
					cuntDownText.setText(R.string.regain);
					codeCountDown = CD;
				} else {
					codeCountDown--;
					if(cuntDownText.isEnabled()){
						cuntDownText.setEnabled(false);
					}
					cuntDownText.setText(codeCountDown + "s");
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	public void Success(String api, Object result) {
		if(api.equals("todoList/getSmsCodeByForget")) {
			// The first tick is posted rather than run inline, so the label is enabled two lines
			// below and then disabled again when that tick runs; the countdown keeps it disabled
			// until it ends.
			mHandler.sendEmptyMessage(0);
			loadingView.hide();
			cuntDownText.setEnabled(true);
		} else if(api.equals("todoList/setForgetPassword")) {
			loadingView.hide();
			btnBind.setEnabled(true);
			ToastHelper.show(this, R.string.set_success_use_login);
			this.finish();
		}
	}

	@Override
	public void Failed(String api, int code, String msg) {
		// A code of -1 shows the message alone; any other code is appended, so msg with code 500
		// shows "msg (500)".
		if(code != -1) {
			ToastHelper.show(this, msg + " (" + code + ")");
		} else {
			ToastHelper.show(this, msg);
		}
		// Undoes the busy state of whichever request failed so the user can retry it.
		if(api.equals("todoList/getSmsCodeByForget")) {
			loadingView.hide();
			cuntDownText.setEnabled(true);
		} else if(api.equals("todoList/setForgetPassword")) {
			loadingView.hide();
			btnBind.setEnabled(true);
		}
	}
}
