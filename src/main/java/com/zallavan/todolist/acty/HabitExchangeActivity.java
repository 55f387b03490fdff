/*
 * Runs a two-step exchange for a premium account, with hasStep2 recording which step the single
 * button performs. The first tap checks that a phone number is bound and asks the server for the
 * exchange status; a positive answer reveals the nickname field and turns the button into the
 * exchange action, and the next tap submits that nickname. Both replies arrive in Success as
 * HabitExStatus, and when ret is false the server's message is shown instead.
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
import com.zallavan.todolist.model.HabitExStatus;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiExchangeHabitVip;
import com.zallavan.todolist.net.api.ApiGetHabitExStatus;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;
import com.zallavan.todolist.widget.FontTextView;

public class HabitExchangeActivity extends Activity implements OnApiListener {

	private FontButton btnExchange;
	private FontEdit inputName;
	private FontTextView msgText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Application.currentTheme);
		setContentView(R.layout.activity_habit_exchange);
		Util.setStatusBarWhiteColor(this);
		inputName = findViewById(R.id.input_name);
		msgText = findViewById(R.id.msg);
		btnExchange = findViewById(R.id.btn_exchange);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored phone number of 0 means none is bound, so a dialog offers to open the
				// phone binding screen instead of calling the server.
				if(!hasStep2) {
					if(SharedPre.instance().getLong("phoneNumber") == 0) {
						ViewUtil.showConfirmDialog(HabitExchangeActivity.this,
								"您尚未绑定手机，请与3个目标的账号绑定同样的手机号，再进行兑换",
								"绑定手机",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(HabitExchangeActivity.this, PhoneBindActivity.class);
								startActivity(intent);
							}
						});
						return;
					}
					// The button stays disabled while a request runs; Success and Failed both
					// re-enable it before anything else.
					btnExchange.setEnabled(false);
					HttpRestClient.api(new ApiGetHabitExStatus(), HabitExchangeActivity.this);
				} else {
					// In step two an empty nickname is rejected with a toast and a shake.
					if(inputName.getText() == null || inputName.getText().toString().equals("")) {
						ToastHelper.show(HabitExchangeActivity.this, "请填写昵称");
						ViewUtil.shakeView(HabitExchangeActivity.this, inputName);
						return;
					}
					btnExchange.setEnabled(false);
					HttpRestClient.api(new ApiExchangeHabitVip(
							inputName.getText().toString()
					), HabitExchangeActivity.this);
				}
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

	/**
	 * False until a status check succeeds; once true the button submits the exchange, and nothing
	 * here sets it back to false.
	 */
	private boolean hasStep2;
	@Override
	public void Success(String api, Object result) {
		btnExchange.setEnabled(true);
		if(api.equals("todoList/getHabitExStatus")) {
			HabitExStatus status = (HabitExStatus) result;
			msgText.setVisibility(View.VISIBLE);
			if(status.isRet()) {
				inputName.setVisibility(View.VISIBLE);
				msgText.setText("恭喜您，可以兑换高级账户。请输入您在3个目标的昵称，进行校验");
				btnExchange.setText("兑换");
				hasStep2 = true;
			} else {
				msgText.setText(status.getMsg());
			}
		} else if(api.equals("todoList/exchangeHabitVip")) {
			HabitExStatus status = (HabitExStatus) result;
			msgText.setVisibility(View.VISIBLE);
			if(status.isRet()) {
				// Sets a shared flag on Application marking that the account has just become
				// premium; confirming the dialog then closes this screen.
				Application.tempAfterVip = true;
				msgText.setText("兑换成功");
				ViewUtil.showConfirmDialog(HabitExchangeActivity.this,
						"兑换成功，您已免费获得高级账户，请返回刷新查看",
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								HabitExchangeActivity.this.finish();
							}
				});
			} else {
				msgText.setText(status.getMsg());
			}
		}
	}

	@Override
	public void Failed(String api, int code, String msg) {
		// Shows msg alone for code -1, otherwise msg followed by the code in parentheses, such as
		// "msg (403)".
		if(code != -1) {
			ToastHelper.show(this, msg + " (" + code + ")");
		} else {
			ToastHelper.show(this, msg);
		}
		btnExchange.setEnabled(true);
		if(api.equals("todoList/getHabitExStatus")) {

		} else if(api.equals("todoList/exchangeHabitVip")) {

		}
	}
}
