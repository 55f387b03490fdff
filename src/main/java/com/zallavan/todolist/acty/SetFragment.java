/*
 * Builds the settings tab: it shows the signed-in user's profile, VIP state, badges, theme picker,
 * an optional promo banner and an article section, and sends taps on to other screens.
 * onCreateView inflates and wires the layout once, paints badges from a cached reply, and fires
 * three network requests whose replies come back through Success or Failed. Profile fields are
 * read from SharedPre in updateView on every onResume, while Success writes the user reply back
 * into SharedPre, so SharedPre is the state both paths share. Static flags on Application tell
 * onResume when to refetch or show a dialog, and a failure with task id 100 or 110 ends in a
 * logout.
 */
package com.zallavan.todolist.acty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Badge;
import com.zallavan.todolist.model.School;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiAddSchoolPv;
import com.zallavan.todolist.net.api.ApiGetBadge;
import com.zallavan.todolist.net.api.ApiGetDetailUser;
import com.zallavan.todolist.net.api.ApiGetSchoolList;
import com.zallavan.todolist.net.api.ApiGetVipUpdateStatus;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.MultiPlatformGuideDialog;
import com.zallavan.todolist.widget.QuestionnaireGuideDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own OnApiListener, so every request it sends reports back to Success or Failed
 * below, where replies are told apart by the apiFunc string.
 */
public class SetFragment extends Fragment implements OnApiListener {

    /**
     * Kept across onCreateView calls so the layout is inflated and wired only the first time;
     * later calls hand back the same view.
     */
    protected View mRootView;
    private CircleImageView userHead;
    private FontTextView userName;
    private ImageView userSex;
    private FontTextView accountDetail;
    private FontTextView setThemeText;
    private View vipOpenedLayout;
    private View vipNoneLayout;
    private FontTextView vipDeadTimeText;
    private FontTextView vipOpenedBtn;

    /**
     * Each badge has a container view, sized and shown or hidden in onCreateView, and an image
     * that loadBadgeView swaps between a coloured and a grey icon.
     */
    private View badgeVip;
    private ImageView badgeVipImage;
    private View badgeInspiration;
    private ImageView badgeInspirationImage;
    private View badgeTomato;
    private ImageView badgeTomatoImage;
    private View badgeTime;
    private ImageView badgeTimeImage;
    private View badgeFocus;
    private ImageView badgeFocusImage;
    private View badgeNight;
    private ImageView badgeNightImage;
    /**
     * badgeLayout is the whole badge card, hidden when no badge data is available; badgeSwitch is
     * the arrow that folds the badge row open or shut.
     */
    private View badgeLayout;
    private ImageView badgeSwitch;

    /**
     * Theme tiles, each paired with the image that configThemeCircle sets to a tick, a lock or
     * nothing; themeGrey has no image and only opens the theme screen.
     */
    private View themeMasgreen;
    private ImageView themeMasgreenImage;
    private View themeRed;
    private ImageView themeRedImage;
    private View themeOrange;
    private ImageView themeOrangeImage;
    private View themeZBlue;
    private ImageView themeZBlueImage;
    private View themeBlue;
    private ImageView themeBlueImage;
    private View themeGrey;

    /**
     * Visible only after HmDeviceManager reports an available device; see onResume.
     */
    private View hmDeviceLayout;

    /**
     * Article section filled by loadSchoolView from the first three list items; the _t and _sub
     * fields hold each article's title and subtitle.
     */
    private View schoolLayout;
    private View schoolMore;
    private View schoolArticle1;
    private FontTextView schoolArticle1_t;
    private FontTextView schoolArticle1_sub;
    private View schoolArticle2;
    private FontTextView schoolArticle2_t;
    private FontTextView schoolArticle2_sub;
    private View schoolArticle3;
    private FontTextView schoolArticle3_t;
    private FontTextView schoolArticle3_sub;

    /**
     * Kept so that a second failure does not stack another dialog on top of one that is already
     * showing.
     */
    private MultiPlatformGuideDialog multiPlatformGuideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view; all wiring and the three requests up to the return
        // are skipped when mRootView is already set.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_set, container, false);

            userHead = (CircleImageView) mRootView.findViewById(R.id.user_head);
            userName = (FontTextView) mRootView.findViewById(R.id.user_name);
            userSex = (ImageView) mRootView.findViewById(R.id.sex);
            accountDetail = (FontTextView) mRootView.findViewById(R.id.account_detail);
            setThemeText = (FontTextView) mRootView.findViewById(R.id.set_theme_text);
            vipNoneLayout = mRootView.findViewById(R.id.vip_none_layout);
            vipOpenedLayout = mRootView.findViewById(R.id.vip_opened_layout);
            vipDeadTimeText = (FontTextView) mRootView.findViewById(R.id.vip_dead_time);
            vipOpenedBtn = (FontTextView) mRootView.findViewById(R.id.vip_opened_btn);

            badgeLayout = mRootView.findViewById(R.id.badge_layout);
            badgeTime = mRootView.findViewById(R.id.badge_time);
            badgeTimeImage = mRootView.findViewById(R.id.badge_time_image);
            badgeFocus = mRootView.findViewById(R.id.badge_focus);
            badgeFocusImage = mRootView.findViewById(R.id.badge_focus_image);
            badgeTomato = mRootView.findViewById(R.id.badge_tomato);
            badgeTomatoImage = mRootView.findViewById(R.id.badge_tomato_image);
            badgeNight = mRootView.findViewById(R.id.badge_night);
            badgeNightImage = mRootView.findViewById(R.id.badge_night_image);
            badgeVip = mRootView.findViewById(R.id.badge_vip);
            badgeVipImage = mRootView.findViewById(R.id.badge_vip_image);
            badgeInspiration = mRootView.findViewById(R.id.badge_inspiration);
            badgeInspirationImage = mRootView.findViewById(R.id.badge_inspiration_image);
            badgeSwitch = mRootView.findViewById(R.id.badge_switch);

            themeMasgreen = mRootView.findViewById(R.id.theme_masgreen);
            themeMasgreenImage = mRootView.findViewById(R.id.theme_masgreen_image);
            themeRed = mRootView.findViewById(R.id.theme_red);
            themeRedImage = mRootView.findViewById(R.id.theme_red_image);
            themeOrange = mRootView.findViewById(R.id.theme_orange);
            themeOrangeImage = mRootView.findViewById(R.id.theme_orange_image);
            themeZBlue = mRootView.findViewById(R.id.theme_zblue);
            themeZBlueImage = mRootView.findViewById(R.id.theme_zblue_image);
            themeBlue = mRootView.findViewById(R.id.theme_blue);
            themeBlueImage = mRootView.findViewById(R.id.theme_blue_image);
            themeGrey = mRootView.findViewById(R.id.theme_grey);

            hmDeviceLayout = mRootView.findViewById(R.id.hm_device_layout);

            schoolLayout = mRootView.findViewById(R.id.school_layout);
            schoolMore = mRootView.findViewById(R.id.school_more);
            schoolArticle1 = mRootView.findViewById(R.id.school_1);
            schoolArticle1_t = mRootView.findViewById(R.id.school_1_title);
            schoolArticle1_sub = mRootView.findViewById(R.id.school_1_subtitle);
            schoolArticle2 = mRootView.findViewById(R.id.school_2);
            schoolArticle2_t = mRootView.findViewById(R.id.school_2_title);
            schoolArticle2_sub = mRootView.findViewById(R.id.school_2_subtitle);
            schoolArticle3 = mRootView.findViewById(R.id.school_3);
            schoolArticle3_t = mRootView.findViewById(R.id.school_3_title);
            schoolArticle3_sub = mRootView.findViewById(R.id.school_3_subtitle);

            // Hidden until getSchoolList returns at least three articles.
            schoolLayout.setVisibility(View.GONE);

            mRootView.findViewById(R.id.account_and_safe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetUserActivity.class);
                    startActivity(intent);
                }
            });

            // With the tomato module on, which is the default when the setting is unset, six
            // badges show, each two-sevenths of the width left after a 50dp margin; e.g. 1080px at
            // density 3 gives (1080-150)/7*2 = 265px. With it off, three show at two-sixths,
            // (1080-150)/6*2 = 310px, and the other three are hidden.
            if (SharedPre.instance().getBooleanDefTrue("set_tomato_module")) {
                int widthValue = (int) ((Global.windowsWidth - 50 * Global.density) / 7f * 2f);
                ViewUtil.reSizeWidLinearLayout(badgeTime, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeVip, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeInspiration, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeFocus, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeTomato, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeNight, widthValue);
                badgeFocus.setVisibility(View.VISIBLE);
                badgeTomato.setVisibility(View.VISIBLE);
                badgeNight.setVisibility(View.VISIBLE);
            } else {
                int widthValue = (int) ((Global.windowsWidth - 50 * Global.density) / 6f * 2f);
                ViewUtil.reSizeWidLinearLayout(badgeTime, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeVip, widthValue);
                ViewUtil.reSizeWidLinearLayout(badgeInspiration, widthValue);
                badgeFocus.setVisibility(View.GONE);
                badgeTomato.setVisibility(View.GONE);
                badgeNight.setVisibility(View.GONE);
            }

            // Opens the full badge list; the folding arrow is handled separately below.
            mRootView.findViewById(R.id.badge_layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BadgeActivity.class);
                    startActivity(intent);
                }
            });

            // Tapping the title runs the arrow's own handler, so both toggle the badge row the
            // same way.
            mRootView.findViewById(R.id.badge_layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    badgeSwitch.callOnClick();
                }
            });
            badgeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored state, applies the opposite, then saves it, so the fold
                    // position survives restarts and is restored at the next inflation.
                    boolean isShow = SharedPre.instance().getBoolean("badge_layout_show");
                    switchBadgeLayout(!isShow);
                    SharedPre.instance().setBoolean("badge_layout_show", !isShow);
                }
            });
            // Applies the saved fold state before any badge data arrives.
            switchBadgeLayout(SharedPre.instance().getBoolean("badge_layout_show"));

            vipNoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    // Every purchase entry on this card passes rechargeFrom 3; the gift banner
                    // below passes 15 instead.
                    intent.putExtra("rechargeFrom", 3);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.vip_none_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 3);
                    startActivity(intent);
                }
            });

            vipOpenedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Vip3Activity.class);
                    intent.putExtra("rechargeFrom", 3);
                    startActivity(intent);
                }
            });
            vipOpenedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A VIP goes to SetVipActivity and anyone else goes to the purchase screen.
                    // The flag is read at tap time, so a reply stored by Success after inflation
                    // is honoured.
                    if (SharedPre.instance().getBoolean("isDoublemint")) {
                        Intent intent = new Intent(getActivity(), SetVipActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), Vip3Activity.class);
                        intent.putExtra("rechargeFrom", 3);
                        startActivity(intent);
                    }
                }
            });

            mRootView.findViewById(R.id.set_sync_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetSyncActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_theme_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetThemeActivity.class);
                    startActivity(intent);
                }
            });
            // Six square tiles share the width left after five 13dp gaps and two 20dp margins;
            // e.g. 1080px at density 3: (1080-195-120)/6 = 127.5, cast to 127px for both sides.
            final float themeWidthPlace = (Global.windowsWidth - Global.density * 13 * 5 - Global.density * 20 * 2) / 6f;
            ViewUtil.reSizeLinearLayout(themeMasgreen, (int) themeWidthPlace, (int) themeWidthPlace);
            themeMasgreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first argument is the value stored in current_theme, so the tiles pass
                    // 0, 1, 2, 6 and 4 to match updateView's switch, not their order on screen.
                    themeClick(0, R.style.AppTheme);
                }
            });
            ViewUtil.reSizeLinearLayout(themeRed, (int) themeWidthPlace, (int) themeWidthPlace);
            themeRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeClick(1, R.style.AppThemeRed);
                }
            });
            ViewUtil.reSizeLinearLayout(themeOrange, (int) themeWidthPlace, (int) themeWidthPlace);
            themeOrange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeClick(2, R.style.AppThemeOrange);
                }
            });
            ViewUtil.reSizeLinearLayout(themeZBlue, (int) themeWidthPlace, (int) themeWidthPlace);
            themeZBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeClick(6, R.style.AppThemeZBlue);
                }
            });
            ViewUtil.reSizeLinearLayout(themeBlue, (int) themeWidthPlace, (int) themeWidthPlace);
            themeBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    themeClick(4, R.style.AppThemeBlue);
                }
            });
            ViewUtil.reSizeLinearLayout(themeGrey, (int) themeWidthPlace, (int) themeWidthPlace);
            themeGrey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grey tile does not switch theme itself; it opens the full theme list.
                    Intent intent = new Intent(getActivity(), SetThemeActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_widget_theme_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetWidgetThemeActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_basic_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.lock_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetLockActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_more_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SetMoreActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_share_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.shareAppText(getActivity());
                }
            });

            mRootView.findViewById(R.id.set_agreement_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address travels through the static Application.tempWebUrl, set
                    // before WebActivity is started, the same handoff openWeb uses.
                    Application.tempWebUrl = "file:///android_asset/privacy_agreement.html";
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            });

            mRootView.findViewById(R.id.set_feecback_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                }
            });

            // The promo banner shows only when the campaign flag is on and the user is not a VIP;
            // its image and texts come from SharedPre, with built-in default texts when none are
            // stored.
            boolean isVip = SharedPre.instance().getBoolean("isDoublemint");
            if (SharedPre.instance().getBoolean("activity_gift_open") && !isVip) {
                mRootView.findViewById(R.id.gift_activity_layout).setVisibility(View.VISIBLE);
                final ImageView activityImage = (ImageView) mRootView.findViewById(R.id.activity_image);
                String url = SharedPre.instance().getString("activity_101_image_1");
                // An empty URL leaves the layout's own image in place; while loading or on a
                // failed load icon_sale is shown.
                if (!TextUtils.isEmpty(url)) {
                    Picasso.get().load(url).placeholder(R.mipmap.icon_sale).error(R.mipmap.icon_sale).into(activityImage);
                }
                String title = SharedPre.instance().getString("activity_gift_title", "会员1折狂欢 附赠品牌定制好礼");
                String subTitle = SharedPre.instance().getString("activity_gift_subtitle", "特惠限时活动进行时");
                ((FontTextView) mRootView.findViewById(R.id.activity_title)).setText(title);
                ((FontTextView) mRootView.findViewById(R.id.activity_subtitle)).setText(subTitle);

                mRootView.findViewById(R.id.gift_activity_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Vip3Activity.class);
                        // Passes show_101_dialog as true along with rechargeFrom 15, which sets
                        // this entry apart from the VIP card taps that pass 3.
                        intent.putExtra("rechargeFrom", 15);
                        intent.putExtra("show_101_dialog", true);
                        startActivity(intent);
                    }
                });
            } else {
                mRootView.findViewById(R.id.gift_activity_layout).setVisibility(View.GONE);
            }

            // Paints badges from the last stored reply, parsed with the parser ApiGetBadge
            // supplies, so the card is filled before the network answers; with no cache the card
            // keeps its layout visibility until getBadge returns.
            String lastCacheData = SharedPre.instance().getString("last_badge_data_cache");
            if (!TextUtils.isEmpty(lastCacheData)) {
                Badge cacheModel = (Badge) new ApiGetBadge().getParser().parse(lastCacheData);
                loadBadgeView(cacheModel);
            }

            // The three requests run independently; their replies may arrive in any order, and
            // each is handled by its own branch of Success.
            getDetailUser();
            getSchoolList();
            getBadge();
        }
        return mRootView;
    }

    private void getDetailUser() {
        HttpRestClient.api(new ApiGetDetailUser(), this);
    }

    private void getBadge() {
        HttpRestClient.api(new ApiGetBadge(), this);
    }

    private void getVipUpdateStatus() {
        HttpRestClient.api(new ApiGetVipUpdateStatus(), this);
    }

    private void getSchoolList() {
        HttpRestClient.api(new ApiGetSchoolList(), this);
    }

    /**
     * The reply to this request reaches Success but matches none of its branches, so nothing on
     * screen changes.
     */
    private void addSchoolPv(int id) {
        HttpRestClient.api(new ApiAddSchoolPv(id), this);
    }

    /**
     * Redraws the profile, VIP and theme parts from SharedPre alone and sends no request, so
     * values stored by Success show up on the next call, which comes from onResume.
     */
    private void updateView() {
        String head = SharedPre.instance().getString("head");
        String name = SharedPre.instance().getString("userName", "User");
        String userAccount = SharedPre.instance().getString("userAccount");
        long phoneNumber = SharedPre.instance().getLong("phoneNumber");
        boolean isVip = SharedPre.instance().getBoolean("isDoublemint");
        int sex = SharedPre.instance().getInt("userSex");
        long vipDeadTime = SharedPre.instance().getLong("vipDeadTime");

        // With no stored head URL the image keeps whatever it already shows.
        if (userHead != null && !TextUtils.isEmpty(head)) {
            Picasso.get().load(head).placeholder(R.mipmap.icon_circle_user).error(R.mipmap.icon_circle_user).into(userHead);
        }
        userName.setText(name);
        // Sex 0 selects one icon; any other value selects the other.
        userSex.setImageResource(sex == 0 ? R.mipmap.icon_sex_0 : R.mipmap.icon_sex_1);
        String account = "";
        String phoneNumStr = String.valueOf(phoneNumber);
        // The literal text "null" counts as no account, the same as an empty one.
        if (!TextUtils.isEmpty(userAccount) && !"null".equals(userAccount)) {
            account = userAccount;
        }
        // A stored phone of 0 becomes "0" and is skipped; a longer number keeps its first three
        // digits and everything from the eighth on, e.g. 12345678901 gives 123****8901, and with
        // an account present the row reads "account / 123****8901".
        if (phoneNumStr.length() > 8) {
            if (!TextUtils.isEmpty(userAccount) && !"null".equals(userAccount)) {
                account += " / ";
            }
            // mask the middle digits of the phone number
            account += phoneNumStr.substring(0, 3) + "****" + phoneNumStr.substring(7);
        }
        // With neither an account nor a phone, the row shows the prompt to set an account.
        if (TextUtils.isEmpty(account)) {
            account = getString(R.string.click_to_set_account);
        }
        accountDetail.setText(account);
        if (isVip) {
            vipNoneLayout.setVisibility(View.GONE);
            vipOpenedLayout.setVisibility(View.VISIBLE);

            vipOpenedBtn.setText(R.string.renew);
            // The helper's result is compared with the overdue and lifelong strings to choose the
            // label; a lifelong VIP also gets the view-benefits text on the button instead of
            // renew, and any other result is shown through the overdue_to format.
            String vipTimeStr = DateUtil.getVipDeadTimeStr(getActivity(), new Date().getTime(), vipDeadTime);
            if (getString(R.string.overdue).equals(vipTimeStr)) {
                vipDeadTimeText.setText(R.string.overdue);
            } else if (getString(R.string.lifelong).equals(vipTimeStr)) {
                vipDeadTimeText.setText(R.string.lifelong_vip);
                vipOpenedBtn.setText(R.string.view_vip_power);
            } else {
                vipDeadTimeText.setText(getString(R.string.overdue_to, vipTimeStr));
            }
        } else {
            vipNoneLayout.setVisibility(View.VISIBLE);
            vipOpenedLayout.setVisibility(View.GONE);
        }
        // Maps the stored theme index to its name; an index outside 0 to 7 leaves the previous
        // text in place.
        switch (SharedPre.instance().getInt("current_theme", 0)) {
            case 0:
                setThemeText.setText(R.string.mars_green);
                break;
            case 1:
                setThemeText.setText(R.string.coral_red);
                break;
            case 2:
                setThemeText.setText(R.string.orange);
                break;
            case 3:
                setThemeText.setText(R.string.peach_pink);
                break;
            case 4:
                setThemeText.setText(R.string.quiet_blue);
                break;
            case 5:
                setThemeText.setText(R.string.advanced_grey);
                break;
            case 6:
                setThemeText.setText(R.string.z_blue);
                break;
            case 7:
                setThemeText.setText(R.string.new_red);
                break;
        }
        // Ticks the current tile and locks paid ones for non-VIPs; the grey tile is not part of
        // this.
        int currentTheme = SharedPre.instance().getInt("current_theme");
        configThemeCircle(themeMasgreenImage, 0, currentTheme, isVip);
        configThemeCircle(themeRedImage, 1, currentTheme, isVip);
        configThemeCircle(themeOrangeImage, 2, currentTheme, isVip);
        configThemeCircle(themeZBlueImage, 6, currentTheme, isVip);
        configThemeCircle(themeBlueImage, 4, currentTheme, isVip);
    }

    @Override
    public void onResume() {
        // updateView is wrapped so an exception while reading stored values or painting is printed
        // instead of breaking the resume.
        super.onResume();
        try {
            updateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each Application flag is cleared before acting so its work runs once per setting;
        // tempAfterVip and tempNeedUpdateUserView both refetch the user and the badges.
        if (Application.tempAfterVip) {
            Application.tempAfterVip = false;
            getDetailUser();
            getBadge();
        }
        // The questionnaire dialog appears only if have_questionnaire is not set.
        if (Application.tempAfterVipShowQuestionnaire) {
            Application.tempAfterVipShowQuestionnaire = false;
            if (!SharedPre.instance().getBoolean("have_questionnaire")) {
                new QuestionnaireGuideDialog(getActivity()).show();
            }
        }
        if (Application.tempNeedUpdateUserView) {
            Application.tempNeedUpdateUserView = false;
            getDetailUser();
            getBadge();
        }
        // The device check answers through callbacks; the row keeps its previous visibility until
        // one arrives, and a failure hides it. The click listener is set on every resume while the
        // check applies.
        if (HmDeviceManager.isHmUsing()) {
            HmDeviceManager.instance().hasAvailableDevices(getActivity(), new HmDeviceManager.OnHasAvailableListener() {
                @Override
                public void onSuccess(boolean hasAvailable) {
                    hmDeviceLayout.setVisibility(hasAvailable ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(String message) {
                    hmDeviceLayout.setVisibility(View.GONE);
                }
            });
            hmDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WatchDeviceActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            hmDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null badge hides the whole card; otherwise each of the six images shows the coloured icon
     * when earned and the grey one when not, even if that badge's container is hidden.
     */
    private void loadBadgeView(Badge badge) {
        if (badge == null) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
            badgeVipImage.setImageResource(badge.isBadgeVip() ? R.mipmap.icon_badge_vip : R.mipmap.icon_badge_vip_grey);
            badgeTimeImage.setImageResource(badge.isBadgeTime() ? R.mipmap.icon_badge_time : R.mipmap.icon_badge_time_grey);
            badgeFocusImage.setImageResource(badge.isBadgeFocus() ? R.mipmap.icon_badge_focus : R.mipmap.icon_badge_focus_grey);
            badgeInspirationImage.setImageResource(badge.isBadgeInspiration() ? R.mipmap.icon_badge_inspiration : R.mipmap.icon_badge_inspiration_grey);
            badgeNightImage.setImageResource(badge.isBadgeNight() ? R.mipmap.icon_badge_night : R.mipmap.icon_badge_night_grey);
            badgeTomatoImage.setImageResource(badge.isBadgeTomato() ? R.mipmap.icon_badge_tomato : R.mipmap.icon_badge_tomato_grey);
        }
    }

    /**
     * Looks the scroll row up on each call, so mRootView must already be inflated; the card also
     * loses its outline when folded.
     */
    private void switchBadgeLayout(boolean isShow) {
        mRootView.findViewById(R.id.badge_scroll_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
        badgeSwitch.setImageResource(isShow ? R.mipmap.icon_up : R.mipmap.icon_down);
        badgeLayout.setBackgroundResource(isShow ? R.drawable.shape_rect_grey_stroke_15 : R.color.transparent);
    }

    /**
     * A null list or fewer than three articles hides the section, and items past the third are
     * never used. When show_school is false the method returns with the section left as it is,
     * which is hidden from onCreateView.
     */
    private void loadSchoolView(List<School> list) {
        if (list == null || list.size() < 3) {
            schoolLayout.setVisibility(View.GONE);
            return;
        }
        boolean show = SharedPre.instance().getBooleanDefTrue("show_school");
        if (!show) {
            return;
        }
        schoolLayout.setVisibility(View.VISIBLE);
        schoolMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" entry opens a fixed listing page, while each article tap opens that
                // article's own URL and reports the view by its id.
                openWeb("https://www.todo-app.example/?cat=5");
            }
        });
        // Each listener captures this list, so later taps read the items delivered by this call.
        schoolArticle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(list.get(0).getUrl());
                addSchoolPv(list.get(0).getId());
            }
        });
        schoolArticle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(list.get(1).getUrl());
                addSchoolPv(list.get(1).getId());
            }
        });
        schoolArticle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(list.get(2).getUrl());
                addSchoolPv(list.get(2).getId());
            }
        });
        schoolArticle1_t.setText(list.get(0).getTitle());
        schoolArticle1_sub.setText(list.get(0).getSubTitle());
        schoolArticle2_t.setText(list.get(1).getTitle());
        schoolArticle2_sub.setText(list.get(1).getSubTitle());
        schoolArticle3_t.setText(list.get(2).getTitle());
        schoolArticle3_sub.setText(list.get(2).getSubTitle());
    }

    private void openWeb(String url) {
        Application.tempWebUrl = url;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        startActivity(intent);
    }

    /**
     * Expects the hosting activity to be MainActivity. Checks run in order: a non-VIP picking any
     * theme but 0 is sent to the theme screen; re-picking the current theme does nothing; a
     * running sync blocks the switch with a toast; a running tomato timer asks for confirmation
     * first. Only then does the theme switch and the index get stored.
     */
    private void themeClick(int index, final int resId) {
        if (!SharedPre.instance().getBoolean("isDoublemint") && index > 0) {
            startActivity(new Intent(getActivity(), SetThemeActivity.class));
            return;
        }
        if (SharedPre.instance().getInt("current_theme") == index) {
            return;
        }
        if (Application.isSyncTask) {
            ToastHelper.show(getActivity(), R.string.tip_syncing_plz_wait);
            return;
        }
        // The switch and the save run only from the dialog's confirm button; declining leaves both
        // theme and setting unchanged.
        if (Application.isTomatoRun) {
            ViewUtil.showConfirmDialog(getActivity(), getString(R.string.warn_tomato_focusing_sure_switch_theme)
                    , getString(R.string.switch_theme), getString(R.string.not_yet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainActivity) getActivity()).switchTheme(resId);
                            SharedPre.instance().setInt("current_theme", index);
                        }
                    });
            return;
        }
        ((MainActivity) getActivity()).switchTheme(resId);
        // The index is stored after the switch call, so updateView and configThemeCircle see the
        // new theme on their next run.
        SharedPre.instance().setInt("current_theme", index);
    }

    /**
     * The tile matching currentTheme gets a tick, even for a non-VIP; any other tile but 0 gets a
     * lock for a non-VIP; every remaining case hides the image.
     */
    private void configThemeCircle(ImageView view, int theme, int currentTheme, boolean isVip) {
        if (theme == currentTheme) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.mipmap.icon_ok);
        } else if (!isVip && theme != 0) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.mipmap.icon_lock);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void Success(String apiFunc, Object object) {
        // The user reply is copied field by field into SharedPre; the screen reads those keys in
        // updateView and in tap handlers such as the VIP card.
        if (apiFunc.equals("todoList/getDetailUser")) {
            User model = (User) object;
            SharedPre.instance().setInt("userId", model.getUserId());
            SharedPre.instance().setLong("createTime", model.getCreateTime());
            SharedPre.instance().setString("userName", model.getUserName());
            SharedPre.instance().setString("head", model.getHead());
            SharedPre.instance().setInt("userSex", model.getSex());
            SharedPre.instance().setBoolean("isDoublemint", model.isDoublemint());
            SharedPre.instance().setLong("vipDeadTime", model.getVipDeadTime());
            SharedPre.instance().setLong("phoneNumber", model.getPhoneNumber());
            SharedPre.instance().setString("userAccount", model.getUserAccount());
            SharedPre.instance().setString("weChatId", model.getWeChatId());
            SharedPre.instance().setString("qqOpenId", model.getQqOpenId());
            SharedPre.instance().setInt("taskCompleted", model.getTaskCompleted());
            SharedPre.instance().setInt("tomatoGain", model.getTomatoGain());
            SharedPre.instance().setInt("snow", model.getSnow());
            SharedPre.instance().setInt("usedSnow", model.getUsedSnow());
            SharedPre.instance().setInt("loginDeviceNum", model.getLoginDeviceNum());
        } else if (apiFunc.equals("todoList/getVipUpdateStatus")) {
        } else if (apiFunc.equals("todoList/getBadge")) {
            Badge model = (Badge) object;
            // The activity check keeps a late reply from touching views once the screen is gone or
            // closing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadBadgeView(model);
            }
        } else if (apiFunc.equals("todoList/getSchoolList")) {
            // The unchecked cast relies on the getSchoolList reply being a list of School.
            List<School> list = (List<School>) object;
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadSchoolView(list);
            }
        }
    }

    @Override
    public void Failed(String apiFunc, int taskId, String errMsg) {
        // Task ids 100 and 110 show the message with its code and then a guide dialog; dismissing
        // it logs out of SharedPre and the third-party login and restarts at LaunchActivity. Only
        // one such dialog is shown at a time.
        if (taskId == 110 || taskId == 100) {
            ToastHelper.show(getActivity(), errMsg + " (" + taskId + ")");
            if (multiPlatformGuideDialog == null || !multiPlatformGuideDialog.isShowing()) {
                multiPlatformGuideDialog = new MultiPlatformGuideDialog(getActivity());
                multiPlatformGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SharedPre.instance().logout(getActivity());
                        Application.mTencent.logout(getActivity());
                        Intent intent = new Intent(getActivity(), LaunchActivity.class);
                        // These flags start LaunchActivity in a fresh task and clear the old one,
                        // so the settings screen cannot be returned to after logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                multiPlatformGuideDialog.show();
            }
        } else if (taskId != -1) {
            ToastHelper.show(getActivity(), errMsg + " (" + taskId + ")");
        } else {
            ToastHelper.show(getActivity(), errMsg);
        }
    }
}
