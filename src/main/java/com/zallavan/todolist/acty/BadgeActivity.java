/*
 * Shows a screen of six badges, each drawn as a coloured or grey icon with a condition text.
 * onCreate binds the views, renders a cached badge payload from SharedPre if one exists, and then
 * always requests fresh data through HttpRestClient with this activity as the listener. The reply
 * arrives in Success, which replaces the badge field and re-renders through loadBadgeView, while
 * Failed only shows a toast and leaves any cached view on screen. loadBadgeView reads the
 * "set_tomato_module" flag on every render, so the focus, tomato and night rows follow the setting
 * as it stands at that moment.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Badge;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetBadge;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;

public class BadgeActivity extends Activity implements OnApiListener {
    private View badgeVip;
    private ImageView badgeVipImage;
    private FontTextView badgeVipCondition;
    private View badgeTime;
    private ImageView badgeTimeImage;
    private FontTextView badgeTimeCondition;
    private View badgeFocus;
    private ImageView badgeFocusImage;
    private FontTextView badgeFocusCondition;
    private View badgeTomato;
    private ImageView badgeTomatoImage;
    private FontTextView badgeTomatoCondition;
    private View badgeInspiration;
    private ImageView badgeInspirationImage;
    private FontTextView badgeInspirationCondition;
    private View badgeNight;
    private ImageView badgeNightImage;
    private FontTextView badgeNightCondition;
    /**
     * The badge data last rendered; it stays null until the cache or the API supplies one, and
     * while it is null loadBadgeView draws nothing.
     */
    private Badge badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with the app-wide
        // theme; calling it after inflation would not restyle views already created.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_badge);

        Util.setStatusBarWhiteColor(this);

        badgeVip = findViewById(R.id.badge_vip);
        badgeVipImage = findViewById(R.id.badge_vip_image);
        badgeVipCondition = findViewById(R.id.badge_vip_condition);
        badgeTime = findViewById(R.id.badge_time);
        badgeTimeImage = findViewById(R.id.badge_time_image);
        badgeTimeCondition = findViewById(R.id.badge_time_condition);
        badgeFocus = findViewById(R.id.badge_focus);
        badgeFocusImage = findViewById(R.id.badge_focus_image);
        badgeFocusCondition = findViewById(R.id.badge_focus_condition);
        badgeTomato = findViewById(R.id.badge_tomato);
        badgeTomatoImage = findViewById(R.id.badge_tomato_image);
        badgeTomatoCondition = findViewById(R.id.badge_tomato_condition);
        badgeInspiration = findViewById(R.id.badge_inspiration);
        badgeInspirationImage = findViewById(R.id.badge_inspiration_image);
        badgeInspirationCondition = findViewById(R.id.badge_inspiration_condition);
        badgeNight = findViewById(R.id.badge_night);
        badgeNightImage = findViewById(R.id.badge_night_image);
        badgeNightCondition = findViewById(R.id.badge_night_condition);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //キャッシュされたバッジ情報を先に表示する
        String badgeDataCache=SharedPre.instance().getString("last_badge_data_cache");
        // TextUtils.isEmpty covers both null and "", so with no cached payload the early render is
        // skipped and the screen keeps its layout defaults until the API answers.
        if (!TextUtils.isEmpty(badgeDataCache)){
            // The cached string goes through the same parser ApiGetBadge uses, so it is decoded
            // exactly like a live response; the cast relies on that parser producing a Badge.
            badge = (Badge) new ApiGetBadge().getParser().parse(badgeDataCache);
            loadBadgeView();
        }

        // The request is sent even after a cached render, so the cached view is only a placeholder
        // that Success overwrites.
        getBadge();
    }


/**
 * 機能名:バッジ情報を取得する
 * 概要:バッジ情報を取得するAPIをコールする
  */
    private void getBadge(){
        // A new request object is built per call, and passing this activity routes the outcome
        // back to Success or Failed.
        ApiGetBadge apciation=new ApiGetBadge();
        HttpRestClient.api (apciation, this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

/**
 * 機能名:バッジ情報を画面に反映
 * 概要:バッジ情報をbadge変数から画面に反映する
 */
    private void loadBadgeView(){
        // Guards both callers: onCreate only calls here after parsing, and Success may deliver a
        // null result.
        if (badge==null){
            return ;
        }
        // Read on each render rather than once, so a later render reflects a changed setting.
        boolean isTomatoModuleOpen = SharedPre.instance ().getBooleanDefTrue ("set_tomato_module");

        if (badge.isBadgeVip ()){
            badgeVipImage.setImageResource (R.mipmap.icon_badge_vip);
        }else{
            badgeVipImage.setImageResource (R.mipmap.icon_badge_vip_grey);
            // Only a badge still grey gets this click handler, so tapping an unearned VIP badge
            // opens Vip3Activity.
            badgeVip.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent (BadgeActivity.this,Vip3Activity.class);
                    // The extra "rechargeFrom" carries 25 to Vip3Activity.
                    intent.putExtra ("rechargeFrom", 25);
                    startActivity (intent);
                }
            });
        }
        badgeVipCondition.setText (badge.getBadgeConditionVip ());

        if (badge.isBadgeTime ()){
            badgeTimeImage.setImageResource (R.mipmap.icon_badge_time);
        }else{
            badgeTimeImage.setImageResource (R.mipmap.icon_badge_time_grey);
        }
        badgeTimeCondition.setText (badge.getBadgeConditionTime ());

        // The focus, tomato and night rows share this flag; when it is false their rows are hidden
        // and neither icon nor text is updated, whereas the VIP, time and inspiration rows are
        // always drawn.
        if (isTomatoModuleOpen){
            badgeFocus.setVisibility (View.VISIBLE);
            if (badge.isBadgeFocus ()){
                badgeFocusImage.setImageResource (R.mipmap.icon_badge_focus);
            }else{
                badgeFocusImage.setImageResource (R.mipmap.icon_badge_focus_grey);
            }
            badgeFocusCondition.setText (badge.getBadgeConditionFocus ());
        }else{
            badgeFocus.setVisibility (View.GONE);
        }

        if (isTomatoModuleOpen){
            badgeTomato.setVisibility (View.VISIBLE);
            if (badge.isBadgeTomato ()){
                badgeTomatoImage.setImageResource (R.mipmap.icon_badge_tomato);
            }else{
                badgeTomatoImage.setImageResource (R.mipmap.icon_badge_tomato_grey);
            }
            badgeTomatoCondition.setText (badge.getBadgeConditionTomato ());
        }else{
            badgeTomato.setVisibility (View.GONE);
        }

        // Inspiration is not gated by the flag, so it stays visible even when the three
        // tomato-related rows are gone.
        if (badge.isBadgeInspiration ()){
            badgeInspirationImage.setImageResource (R.mipmap.icon_badge_inspiration);
        }else{
            badgeInspirationImage.setImageResource (R.mipmap.icon_badge_inspiration_grey);
        }
        badgeInspirationCondition.setText (badge.getBadgeConditionInspiration ());

        if (isTomatoModuleOpen){
            badgeNight.setVisibility (View.VISIBLE);
            if (badge.isBadgeNight ()){
                badgeNightImage.setImageResource (R.mipmap.icon_badge_night);
            }else{
                badgeNightImage.setImageResource (R.mipmap.icon_badge_night_grey);
            }
            badgeNightCondition.setText (badge.getBadgeConditionNight ());
        }else{
            badgeNight.setVisibility (View.GONE);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 機能名:API成功時の処理
     * @param api
     * @param   resultObject
     * 概要:APIにより取得された結果を処理する
     */
    @Override
    public void Success(String api, Object resultObject) {
        // Results are matched by API name and others are ignored; the new badge replaces any
        // cached one before the screen is redrawn.
        if (api.equals ("todoList/getBadge")) {
            badge = (Badge) resultObject;
            loadBadgeView ();
        }
    }


    /**
     * 機能名:API失敗時の処理
     * @param apiName
     * @param   statusCode
     * @param errorMessage
     * 概要:APIがエラを返す時のエラメッセージを表示する
     */
    @Override
    public void Failed(String apiName, int statusCode, String errorMessage) {
        // A status code of -1 means the message is shown alone; any other code is appended, e.g.
        // "Timeout" with 404 becomes "Timeout (404)".
        if (statusCode != -1) {
            ToastHelper.show(this, errorMessage + " (" + statusCode + ")");
        } else {
            ToastHelper.show(this, errorMessage);
        }
    }
}
