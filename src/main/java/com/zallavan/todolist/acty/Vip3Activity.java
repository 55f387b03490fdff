/*
 * Runs the membership purchase screen. Plan prices and promotion banners come from SharedPre, and
 * a server call asks whether an upgrade offer exists. Tapping a plan opens PaySelectDialog, whose
 * choice sends an Alipay or WeChat order request through HttpRestClient, with replies arriving in
 * Success or Failed. The Alipay order string is paid by PayTask on a worker thread, and its result
 * returns to mHandler as message 30. mHandler also drives two once-per-second countdowns through
 * handlerPer, while updateType, rechargeFrom and tempEnterStr carry click and Intent state into
 * each order request.
 */
package com.zallavan.todolist.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.alipay.sdk.app.PayTask;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.AliPayResult;
import com.zallavan.todolist.model.VipUpdate;
import com.zallavan.todolist.model.WeChatPrePay;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiAliPay;
import com.zallavan.todolist.net.api.ApiExchangeCoupons;
import com.zallavan.todolist.net.api.ApiGetVipUpdateStatus;
import com.zallavan.todolist.net.api.ApiWxPrePay;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.Activity101GuideDialog;
import com.zallavan.todolist.widget.ContactAddressDialog;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontNumberTextView;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.PaySelectDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;
import java.util.Map;

@SuppressLint("Registered")
public class Vip3Activity extends Activity implements OnApiListener {

	/**
	 * 0 means no upgrade offer. It comes from the Intent extra "updateType" in onCreate, or
	 * becomes 15, 16 or 17 in updateVipUpdateView, and the upgrade button passes it as the pay
	 * type to showSelectDialog.
	 */
	private int updateType = 0;
	private View vipView;
	private FontTextView vipDeadTimeText;

	private View vipUpdateView;
	private FontTextView vipUpdateText;
	private FontTextView vipUpdateGiftText;
	private FontButton vipUpdateBtn;
	private FontTextView vipUpdateCuntDown;

	/**
	 * Read from the Intent extra "rechargeFrom" (-1 when absent) and passed unchanged into every
	 * ApiAliPay and ApiWxPrePay request.
	 */
	private int rechargeFrom = -1;
	/**
	 * Empty until ContactAddressDialog reports back; then it holds the entered text, or "jump"
	 * when the user declines. A non-empty value selects the four-argument order constructors, and
	 * only the dialog callbacks assign it, so a later plan tap reuses the last value.
	 */
	private String tempEnterStr = "";

	private PaySelectDialog paySelectDialog;

	private View vip;
	private View vipLayout1;
	private View vipLayout2;
	private View vipLayout3;
	private View vipLayout4;
	private FontTextView vip4Label;

	private View activityView;

	private FontNumberTextView priceMonthText;
	private FontNumberTextView priceQuarterText;
	private FontNumberTextView priceYearText;
	private FontNumberTextView priceForeverText;

	/**
	 * Epoch milliseconds; loadVipView loads it or creates and stores it, and message 1 counts down
	 * to it.
	 */
	private long vipCuntdownStopTime; //促销倒计时截止时间

	private View vipSaleLayout;
	private FontTextView countDownBarTime;
	private FontTextView vipSaleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Application.currentTheme);

		setContentView(R.layout.activity_vip2);
		Util.setStatusBarWhiteColor(this);
		Util.setNavigationBarColor(this, R.color.grey_0);

		vipSaleLayout = findViewById(R.id.count_down_layout);
		countDownBarTime = (FontTextView) findViewById(R.id.cunt_down_time);
		vipSaleText = (FontTextView) findViewById(R.id.cunt_down_text);

		vipView = findViewById(R.id.vip_layout);
		vipDeadTimeText = (FontTextView) findViewById(R.id.vip_dead_time);

		vipUpdateView = findViewById(R.id.vip_update_layout);
		vipUpdateCuntDown = (FontTextView) findViewById(R.id.vip_update_cunt);
		vipUpdateText = (FontTextView) findViewById(R.id.vip_update_text);
		vipUpdateGiftText = (FontTextView) findViewById(R.id.vip_update_gift_text);
		vipUpdateBtn = (FontButton) findViewById(R.id.vip_update_btn);

		vipLayout1 = findViewById(R.id.vip_1_layout);
		vipLayout2 = findViewById(R.id.vip_2_layout);
		vipLayout3 = findViewById(R.id.vip_3_layout);
		vipLayout4 = findViewById(R.id.vip_4_layout);
		vip4Label = (FontTextView) findViewById(R.id.vip_4_label);
		activityView = findViewById(R.id.activity_view);

		priceMonthText = (FontNumberTextView) findViewById(R.id.price_month);
		priceQuarterText = (FontNumberTextView) findViewById(R.id.price_quarter);
		priceYearText = (FontNumberTextView) findViewById(R.id.price_year);
		priceForeverText = (FontNumberTextView) findViewById(R.id.price_forever);

		// The layout's own text stays unless a non-empty sale text is stored.
		String vipSaleTextStr = SharedPre.instance().getString("vipSaleText");
		if (!TextUtils.isEmpty(vipSaleTextStr)) {
			vipSaleText.setText(vipSaleTextStr);
		}

		rechargeFrom = getIntent().getIntExtra("rechargeFrom", -1);

		ImageView vipImage = (ImageView) findViewById(R.id.vip_image_1);
		Picasso.get()
				.load("http://cdn.example/new_guide_pic1.png")
				.placeholder(R.color.grey_1)
				.error(R.color.grey_1)
				.into(vipImage);

		// The image is the screen width minus 50 dp wide, and its height keeps a 1008:672 ratio;
		// for example, 1030 px wide gives (int)(1030 / 1008 * 672) = 686 px high.
		int width = (int) (Global.windowsWidth - 50 * Global.density);
		ViewUtil.reSizeLinearLayout(vipImage,  width, (int) (width / 1008f * 672f));

		vipView.setVisibility(View.GONE);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu menu = new PopupMenu(Vip3Activity.this, findViewById(R.id.more));
				menu.getMenuInflater().inflate(R.menu.menu_vip_more, menu.getMenu());
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.item_0:
								ViewUtil.showEditDialog(Vip3Activity.this, getString(R.string.plz_edit_coupons_code),
										"", getString(R.string.sure),
										new ViewUtil.OnEditDialogListener() {
											@Override
											public void onEdit(String editStr) {
												if (TextUtils.isEmpty(editStr.trim())) {
													ToastHelper.show(Vip3Activity.this,
															getString(R.string.tip_cannot_empty));
													return;
												}
												HttpRestClient.api(new ApiExchangeCoupons(editStr.trim()),
														Vip3Activity.this);

											}
										});
								break;
							case R.id.item_1:
								Intent intent = new Intent(Vip3Activity.this, RechargeHistoryActivity.class);
								startActivity(intent);
								break;
						}
						return false;
					}
				});
				menu.show();
			}
		});

		// The four plan cards pass pay types 1, 7, 3 and 6 in layout order; the type reaches
		// PaySelectDialog.setPayType.
		findViewById(R.id.vip_1_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(1);
			}
		});
		findViewById(R.id.vip_2_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(7);
			}
		});
		findViewById(R.id.vip_3_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(3);
			}
		});
		findViewById(R.id.vip_4_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean openActivity = SharedPre.instance().getBoolean("activity_101_open");
				boolean openGiftActivity = SharedPre.instance().getBoolean("activity_gift_open");

				// With both activity flags on, the contact dialog runs first. Either answer still
				// opens pay type 6 and differs only in what it stores in tempEnterStr.
				if (openActivity && openGiftActivity) {
					new ContactAddressDialog(Vip3Activity.this, new ContactAddressDialog.OnEnteredListener() {
						@Override
						public void onEntered(String enterStr) {
							tempEnterStr = enterStr;
							showSelectDialog(6);
						}

						@Override
						public void onDontNeed() {
							tempEnterStr = "jump";
							showSelectDialog(6);
						}
					}).show();
				} else {
					showSelectDialog(6);
				}
			}
		});


		vipUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean openActivity = SharedPre.instance().getBoolean("activity_101_open");
				boolean openGiftActivity = SharedPre.instance().getBoolean("activity_gift_open");

				// Same gate as the fourth card, but it pays with the current updateType, which may
				// come from the Intent or the server reply.
				if (openActivity && openGiftActivity) {
					new ContactAddressDialog(Vip3Activity.this, new ContactAddressDialog.OnEnteredListener() {
						@Override
						public void onEntered(String enterStr) {
							tempEnterStr = enterStr;
							showSelectDialog(updateType);
						}

						@Override
						public void onDontNeed() {
							tempEnterStr = "jump";
							showSelectDialog(updateType);
						}
					}).show();
				} else {
					showSelectDialog(updateType);
				}
			}
		});

		activityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Activity101GuideDialog(Vip3Activity.this).show();
			}
		});

		// The "show_101_dialog" extra opens the guide dialog at once by triggering the banner's
		// own click listener.
		boolean show = getIntent().getBooleanExtra("show_101_dialog", false);
		if (show) {
			activityView.callOnClick();
		}

		// The reply arrives later in Success, so the updateType read below comes from the Intent,
		// and a server reply may overwrite it afterwards.
		HttpRestClient.api(new ApiGetVipUpdateStatus(), this);

		loadVipView();

		// This runs after every listener is set, because callOnClick fires the upgrade button
		// listener, which may first show ContactAddressDialog.
		updateType = getIntent().getIntExtra("updateType", 0);
		if (updateType != 0) {
			vipUpdateBtn.callOnClick();
		}
	}

	/**
	 * Fills the four prices (defaults 12, 36, 68, 148 when unset) and shows the fourth card and
	 * activity banner from the two activity flags. It then starts or hides the sale countdown.
	 */
	private void loadVipView() {
		priceMonthText.setText(Util.trimFloatZero(SharedPre.instance().getFloat("priceMonth", 12)));
		priceQuarterText.setText(Util.trimFloatZero(SharedPre.instance().getFloat("priceQuarter", 36)));
		priceYearText.setText(Util.trimFloatZero(SharedPre.instance().getFloat("priceYear", 68)));
		priceForeverText.setText(Util.trimFloatZero(SharedPre.instance().getFloat("priceForever", 148)));

		boolean vip_101_open = SharedPre.instance().getBoolean("activity_101_open");
		if (vip_101_open) {

			boolean vip_gift_open = SharedPre.instance().getBoolean("activity_gift_open");
			if (vip_gift_open) {
				activityView.setVisibility(View.VISIBLE);
				vip4Label.setText("特惠+赠好礼");
				String title = SharedPre.instance().getString("activity_gift_title", "会员1折狂欢 送定制赠品");
				String subTitle = SharedPre.instance().getString("activity_gift_subtitle", "特惠限时活动进行时");
				((FontTextView)findViewById(R.id.activity_text1)).setText(title);
				((FontTextView)findViewById(R.id.activity_text2)).setText(subTitle);
			} else {
				activityView.setVisibility(View.GONE);
				vip4Label.setText("特惠新春特惠");
			}

			vipLayout4.setVisibility(View.VISIBLE);
			// The third card's background depends on whether the fourth card follows it.
			vipLayout3.setBackgroundResource(R.drawable.shape_rect_white);

			ImageView image = (ImageView) findViewById(R.id.activity_image);
			String imageUrl = SharedPre.instance().getString("activity_101_image_1");
			// Nothing loads without a stored URL, so the layout's default image stays.
			if (!TextUtils.isEmpty(imageUrl)) {
				Picasso.get()
						.load(imageUrl)
						.placeholder(R.mipmap.icon_sale)
						.error(R.mipmap.icon_sale)
						.into(image);
			}

		} else {
			activityView.setVisibility(View.GONE);
			vipLayout4.setVisibility(View.GONE);
			vipLayout3.setBackgroundResource(R.drawable.shape_rect_vip_right);
		}

		long now = new Date().getTime();
		boolean vipDoublemint = SharedPre.instance().getBoolean("isDoublemint");

		vipCuntdownStopTime = SharedPre.instance().getLong("vip_cuntdown_stop_time");
		// 0 means no deadline is stored yet. One channel name gets getNextDay0200Time(now, 1) and
		// every other gets (now, 7), and the value is saved, so reopening the screen keeps the
		// same deadline.
		if (vipCuntdownStopTime == 0) {
			if (Util.getTDChannel(this).equals("酷安")) {
				vipCuntdownStopTime = DateUtil.getNextDay0200Time(now, 1);
			} else {
				vipCuntdownStopTime = DateUtil.getNextDay0200Time(now, 7);
			}
			SharedPre.instance().setLong("vip_cuntdown_stop_time", vipCuntdownStopTime);
		}
		LogHelper.i(Vip3Activity.class, "VIP vipCuntdownStopTime = " + vipCuntdownStopTime);
		// The banner is hidden for isDoublemint members or once the deadline has passed. Otherwise
		// removeMessages(1) runs before sendEmptyMessage(1), so repeated calls keep a single tick
		// chain.
		if (mHandler == null || vipDoublemint || now > vipCuntdownStopTime) {
			vipSaleLayout.setVisibility(View.GONE);
			mHandler.removeMessages(1);
		}else {
			vipSaleLayout.setVisibility(View.VISIBLE);
			countDownBarTime.setVisibility(View.VISIBLE);
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessage(1);
			LogHelper.i(Vip3Activity.class, "VIP show ");
		}
	}

	private long updateDeadTime;
	/**
	 * The member block shows only when isDoublemint, canUpdate and updateType > 0 all hold. Types
	 * 15, 16 and 17 show the upgrade row with a base price and a difference (defaults 12/136,
	 * 36/112, 68/80), store the type and deadline, and restart countdown 0. Any other positive
	 * type hides the row and resets updateType to 0.
	 */
	private void updateVipUpdateView(VipUpdate vipUpdate) {
		long vipDeadTime = SharedPre.instance().getLong("vipDeadTime");
		long now = new Date().getTime();

		boolean vipDoublemint = SharedPre.instance().getBoolean("isDoublemint");
		if (vipDoublemint && vipUpdate.isCanUpdate() && vipUpdate.getUpdateType() > 0) {
			vipView.setVisibility(View.VISIBLE);
			vipDeadTimeText.setText(getString(R.string.overdue_to, DateUtil.getVipDeadTimeStr(this, now, vipDeadTime)));

			if (vipUpdate.getUpdateType() == 15) {
				vipUpdateView.setVisibility(View.VISIBLE);
				vipUpdateBtn.setVisibility(View.VISIBLE);
				vipUpdateText.setText(
						getString(R.string.upgrade_12_136,
								Util.trimFloatZero(SharedPre.instance().getFloat("priceMonth", 12)),
								Util.trimFloatZero(SharedPre.instance().getFloat("priceMonthDiffer", 136))));
				updateType = 15;
				updateDeadTime = vipUpdate.getUpdateDeadTime();
				// Removing pending message 0 first makes the new deadline replace a running chain
				// instead of adding a second tick each second.
				if (mHandler != null) {
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessage(0);
				}
			} else if (vipUpdate.getUpdateType() == 16) {
				vipUpdateView.setVisibility(View.VISIBLE);
				vipUpdateBtn.setVisibility(View.VISIBLE);
				vipUpdateText.setText(
						getString(R.string.upgrade_36_112,
								Util.trimFloatZero(SharedPre.instance().getFloat("priceQuarter", 36)),
								Util.trimFloatZero(SharedPre.instance().getFloat("priceQuarterDiffer", 112))));
				updateType = 16;
				updateDeadTime = vipUpdate.getUpdateDeadTime();
				if (mHandler != null) {
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessage(0);
				}
			} else if (vipUpdate.getUpdateType() == 17) {

				vipUpdateView.setVisibility(View.VISIBLE);
				vipUpdateBtn.setVisibility(View.VISIBLE);
				vipUpdateText.setText(
						getString(R.string.upgrade_68_80,
								Util.trimFloatZero(SharedPre.instance().getFloat("priceYear", 68)),
								Util.trimFloatZero(SharedPre.instance().getFloat("priceYearDiffer", 80))));
				updateType = 17;
				updateDeadTime = vipUpdate.getUpdateDeadTime();
				if (mHandler != null) {
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessage(0);
				}
			} else {
				vipUpdateView.setVisibility(View.GONE);
				vipUpdateBtn.setVisibility(View.GONE);
				updateType = 0;
			}

			// Uses the same condition the upgrade button checks before showing
			// ContactAddressDialog, so the gift label matches what a click will do.
			boolean openActivity = SharedPre.instance().getBoolean("activity_101_open");
			boolean openGiftActivity = SharedPre.instance().getBoolean("activity_gift_open");
			if (openActivity && openGiftActivity) {
				vipUpdateGiftText.setVisibility(View.VISIBLE);
				vipUpdateBtn.setText(R.string.super_upgrade_and_gift);
			} else {
				vipUpdateGiftText.setVisibility(View.GONE);
				vipUpdateBtn.setText(R.string.super_upgrade);
			}
		} else {
			vipUpdateGiftText.setVisibility(View.GONE);
			vipView.setVisibility(View.GONE);
			updateType = 0;
		}
	}

	/**
	 * The dialog is built once and reused; each call only changes its pay type, and show() runs
	 * only if it is not already visible. Either payment choice stores vipPayType in
	 * Application.vipPayType before the request is sent.
	 */
	private void showSelectDialog(int payType) {
		if (paySelectDialog == null) {
			paySelectDialog = new PaySelectDialog(this, new PaySelectDialog.OnPaySelectListener() {
				@Override
				public void onAlipaySelect(int vipPayType) {
					Application.vipPayType = vipPayType;
					apiAliPay(vipPayType);
				}

				@Override
				public void onWechatSelect(int vipPayType) {
					Application.vipPayType = vipPayType;
					apiWechatPay(vipPayType);
				}
			});
		}

		paySelectDialog.setPayType(payType);
		if (!paySelectDialog.isShowing()) {
			paySelectDialog.show();
		}
	}

	private void apiAliPay(int vipPayType) {
		LogHelper.i(getClass(), "ApiAliPay  payType = "+ vipPayType);
		// An empty tempEnterStr chooses the three-argument constructor; otherwise the entered text
		// or "jump" goes along with the order.
		if (TextUtils.isEmpty(tempEnterStr)) {
			HttpRestClient.api(new ApiAliPay(this, vipPayType, rechargeFrom), this);
		} else {
			HttpRestClient.api(new ApiAliPay(this, vipPayType, rechargeFrom, tempEnterStr), this);
		}
	}

	private void apiWechatPay(int vipPayType) {
		LogHelper.i(getClass(), "ApiWxPrePay  payType = "+ vipPayType);
		if (TextUtils.isEmpty(tempEnterStr)) {
			HttpRestClient.api(new ApiWxPrePay(this, vipPayType, rechargeFrom), this);
		} else {
			HttpRestClient.api(new ApiWxPrePay(this, vipPayType, rechargeFrom, tempEnterStr), this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each TCAgent page start here is paired with onPageEnd in onPause.
		TCAgent.onPageStart(this, getClass().getSimpleName());

		// Consume-once flag: it is cleared before finishing so it does not also close a later
		// Vip3Activity.
		if (Application.WechatPayRequest) {
			Application.WechatPayRequest = false;
			Application.tempNeedShowCommentGuide = true;
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getClass().getSimpleName());
	}

	@Override
	public void Success(String api, Object obj) {
		// Dispatches on the API path string, and each branch casts obj to that API's result type;
		// unmatched paths are ignored.
		if (api.equals("todoList/wxPrePay")) {
			Application.tempAfterVip = true;
			WeChatPrePay information = (WeChatPrePay) obj;
			// Copies the prepay fields onto PayReq and hands it to Application.api. Nothing in
			// this class waits for the WeChat reply; onResume acts on Application.WechatPayRequest
			// instead.
			PayReq req = new PayReq();

			req.appId = information.getAppId();
			req.partnerId = information.getMch_id();
			req.prepayId = information.getPrepayid();
			req.packageValue = information.getPackageValue();
			req.nonceStr = information.getNonce_str();
			req.timeStamp = information.getNonce_str();
			req.sign = information.getSign();

			Application.api.sendReq(req);
		} else if (api.equals("todoList/alipay")) {
			// PayTask.payV2 blocks, so it runs off the main thread. orderInfo is the hand-off to
			// payRunnable and must be set before the thread starts.
			orderInfo = (String)obj;
			//启动线程，调用PayTask方法
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else if (api.equals("todoList/getVipUpdateStatus")){
			updateVipUpdateView((VipUpdate) obj);
		} else if (api.equals("todoList/exchangeCoupons")) {
			Application.tempAfterVip = true;
			ToastHelper.show(this, R.string.exchange_success);
		}
	}

	/**
	 * Redraws one countdown as HH:MM:SS and reschedules itself every 1000 ms under the same code
	 * until no time is left, then hides its layout. Whole days are dropped
	 * from the display.
	 */
	private void handlerPer(int handlerWhat, long mStopTime, FontTextView mText, View countDownLayout) {

		long now = new Date().getTime();
		// Clamping at 0 makes a passed deadline show 00:00:00 and end the chain. For example,
		// 90061 s left gives m = 1501 and h = 25, so mm = 1 (seconds), hm = 1 (minutes) and dhm =
		// 1 (hours) display as 01:01:01, with the extra day dropped.
		long leftSecond = Math.max(0, (mStopTime - now) / 1000);
		long m = leftSecond / 60;
		long h = m / 60;

		long mm = leftSecond % 60;
		long hm = m % 60;
		long dhm = h % 24;

		String dhmStr = "" + dhm;
		String hmStr = "" + hm;
		String mmStr = "" + mm;

		// Pads each part to two digits.
		if (dhm < 10) {
			dhmStr = "0"+ dhm;
		} else if (dhm == 0) {
			dhmStr = "00";
		}

		if (hm < 10) {
			hmStr = "0"+ hm;
		} else if (hm == 0){
			hmStr = "00";
		}

		if (mm < 10) {
			mmStr = "0"+ mm;
		} else if (mm == 0) {
			mmStr = "00";
		}
		mText.setText(
				dhmStr + ":" + hmStr + ":" + mmStr);

		// Only this zero check stops the tick chain; any time left posts another tick.
		if (leftSecond == 0) {
			countDownLayout.setVisibility(View.GONE);
		} else {
			// The same what code is reused, so each countdown keeps its own chain.
			mHandler.sendEmptyMessageDelayed(handlerWhat, 1000);
		}


	}

	@Override
	public void Failed(String api, int errorCode, String error) {
		// -1 shows the message alone; any other code is appended in parentheses, as in "error
		// (403)".
		if (errorCode != -1) {
			ToastHelper.show(this, error + " ("+errorCode+")");
		} else {
			ToastHelper.show(this, error);
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Clearing all messages stops both countdown chains and drops a pending payment result
			// before the handler is released.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		if (paySelectDialog != null) {
			paySelectDialog = null;
		}
		super.onDestroy();
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// what 0 ticks the upgrade countdown, 1 ticks the sale countdown, and 30 carries the
			// Alipay result map.
			switch (msg.what) {
			case 0:
				handlerPer(0, updateDeadTime, vipUpdateCuntDown, vipUpdateView);
				break;
			case 1:
				handlerPer(1, vipCuntdownStopTime, countDownBarTime, vipSaleLayout);
				break;
			case 30:
				@SuppressWarnings("unchecked")
				AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				// Only the status string is used. "9000" toasts success, sets both Application
				// flags and closes the screen; "6001" gives no toast, and any other status toasts
				// failure.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastHelper.show(Vip3Activity.this, "支付成功");
					Application.tempAfterVip = true;
					Application.tempNeedShowCommentGuide = true;
					finish();
				} else if (!TextUtils.equals(resultStatus, "6001")) {
					// 除6001外的其他状态提示支付失败
					ToastHelper.show(Vip3Activity.this, "支付失败");
				}

				break;
			default:
				break;
			}
		}
	};

	String orderInfo = "";
	/**
	 * Run on a new thread from Success. It wraps PayTask's result map into message 30 so the UI is
	 * updated from mHandler rather than from the worker thread.
	 */
	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			PayTask alipay = new PayTask(Vip3Activity.this);
			Map<String, String> result = alipay.payV2(orderInfo, true);
			LogHelper.i(this.getClass(), "payRunnable result = " + result.toString());

			Message msg = new Message();
			msg.what = 30;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};
}
