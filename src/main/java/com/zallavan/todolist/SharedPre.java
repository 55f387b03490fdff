/*
 * Wraps one private SharedPreferences file, app_preference, behind a lazily created singleton
 * whose typed getters supply a default when a key is missing. The public constants are the stored
 * key strings, and readers and writers must agree on both the key and its value type. Lists are
 * joined into one string with a divider and split apart again on read. logout clears the account,
 * VIP, lock and cache keys, resets several view settings, then refreshes home-screen widgets. The
 * constructor reads Application.sContext, so instance() works only after Application.onCreate has
 * set it.
 */
package com.zallavan.todolist;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zallavan.todolist.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SharedPre {
    /**
     * These strings are the keys actually stored on disk. Changing a value orphans whatever users
     * already saved under the old key, and reads then fall back to their defaults.
     */
    public static final String FLOATING_LOCATION_X = "floating_location_x";
    public static final String FLOATING_LOCATION_Y = "floating_location_y";
    public static final String TASK_COMPLETED = "taskCompleted";
    public static final String TOMATO_GAIN = "tomatoGain";
    public static final String ACTY_DESKTOP_URL = "desktopVersionUrl";
    public static final String ACTY_INPUT_NAME = "activity_input_name";
    public static final String ACTY_INPUT_PHONE = "activity_input_phone";
    public static final String ACTY_INPUT_ADDRESS = "activity_input_address";
    public static final String ACTY_GIFT_TITLE = "activity_gift_title";
    public static final String ACTY_GIFT_SUBTITLE = "activity_gift_subtitle";

    public static final String USE_FONT = "use_font";
    public static final String CURRENT_THEME = "current_theme";
    public static final String CURRENT_APP_ICON = "current_app_icon";
    public static final String MAX_VERSION = "maxVersion";
    public static final String PRICE_FOREVER_SUB_TEXT_1 = "priceForeverSubText1";
    public static final String PRICE_FOREVER_SUB_TEXT_2 = "priceForeverSubText2";
    public static final String VIP_SALE_END_TIME = "vipSaleEndTime";
    public static final String VIP_DEAD_TIME = "vipDeadTime";
    public static final String PRICE_FOREVER = "priceForever";
    public static final String VIP_CUNTDOWN_STOP_TIME = "vip_cuntdown_stop_time";
    public static final String ACTY_101_IMG_4 = "activity_101_image_4";
    public static final String ACTY_101_IMG_3 = "activity_101_image_3";
    public static final String ACTY_101_IMG_2 = "activity_101_image_2";
    public static final String ACTY_101_IMG_1 = "activity_101_image_1";
    public static final String ACTY_101_TEXT = "activity_101_text";
    public static final String ACTY_GIFT_OPEN = "activity_gift_open";
    public static final String LOTTERY_GIFT_TITLE = "lotteryGiftTitle";
    public static final String LOTTERY_GIFT_RULE = "lotteryGiftRule";
    public static final String IS_FOREVER_OPEN = "activity_101_open";
    public static final String HM_DONT_ASK_AGAIN = "hm_dont_ask_again";

    public static final String PRICE_QUARTER_SUB_TEXT_1 = "priceQuarterSubText1";
    public static final String PRICE_QUARTER_SUB_TEXT_2 = "priceQuarterSubText2";
    public static final String PRICE_YEAR_SUB_TEXT_1 = "priceYearSubText1";
    public static final String PRICE_YEAR_SUB_TEXT_2 = "priceYearSubText2";

    public static final String PRICE_QUARTER = "priceQuarter";
    public static final String PRICE_YEAR = "priceYear";
    public static final String PRICE_MONTH = "priceMonth";
    public static final String VIP_SALE_TEXT = "vipSaleText";
    public static final String QUESTIONNAIRE_OPEN = "questionnaireOpen";
    public static final String QUESTIONNAIRE_URL = "questionnaireUrl";
    public static final String HAVE_CREATE_NEW_GUIDE = "have_create_new_guide";
    public static final String TEMP_MONTH_V22 = "temp_guide_month_view_dialog_v22";
    public static final String SET_NEW_TASK_TOP = "set_new_task_top2";
    public static final String MOVE_TODAY_TIP_DATE = "move_today_tip_date";
    public static final String HAVE_QUESTIONNAIRE = "have_questionnaire";
    public static final String SPEECH_SDK_LIMIT_TOTAL_MAX = "speech_sdk_limit_total_max";
    public static final String SPEECH_SDK_LIMIT_DAY_MAX = "speech_sdk_limit_day_max";
    public static final String SPEECH_SDK_LIMIT_DATE = "speech_sdk_limit_date";
    public static final String SPEECH_SDK_LIMIT_TOTAL_NUM = "speech_sdk_limit_total_num";
    public static final String SPEECH_SDK_LIMIT_NUM = "speech_sdk_limit_num";
    public static final String HAVE_SHOW_VIP_GUIDE_2 = "have_show_vip_guide_d2";
    public static final String HAVE_SHOW_VIP_GUIDE_3 = "have_show_vip_guide_d3";
    public static final String HAVE_SHOW_VIP_GUIDE_4 = "have_show_vip_guide_d4";
    public static final String CATEGORY_LIST_MODE = "category_list_mode_2020217";
    public static final String HAVE_SHOW_TIP_BOX_INADD = "have_show_tip_box_inadd";
    public static final String HAVE_SHOW_TIP_BOX = "have_show_tip_box_2020217";
    public static final String SET_NO_DATE_TASK_SHOW = "set_no_date_task_show";

    public static final String GUIDE_POMODORO_HIDE = "guide_pomodoro_hide";
    public static final String HAVE_TOMATO_FLOATING_GUIDE = "have_tomato_floating_guide";
    public static final String HAVE_SHOW_TIP_SPEECH = "have_show_tip_speech";

    public static final String FINGER_LOCK_KEY = "finger_key";
    /**
     * Both characters are regex metacharacters, which is why getList quotes the divider before
     * splitting. setList writes it only between items, so ["a","b","c"] is stored as a^#b^#c.
     */
    private static final String STR_DIVIDER = "^#";
    public static final String SUM_ADD_BTN_ANIM = "add_btn_anim_sum";
    public static final String HAVE_SHOW_TIME_PICKER = "have_show_time_picker";

    //last cache
    public static final String LAST_LOGIN_PHONE = "last_login_phone";
    public static final String LAST_LOGIN_ACCOUNT = "last_login_account";
    public static final String LAST_CHART_DATA_CACHE = "last_chart_data_cache";
    public static final String LAST_BADGE_DATA_CACHE = "last_badge_data_cache";
    public static final String LAST_CATEGORY_DATA_CACHE = "last_category_data_cache";
    public static final String LAST_CATEGORY_SELECT = "last_category_select";

    public static final String HM_PERMISSION_MANAGE_GAIN = "hm_permission_manage_gain";
    public static final String HM_SYNC_OPEN = "hm_sync_open";
    public static final String HM_DEVICE_MODEL = "hm_device_model";
    public static final String SHOW_WELCOME = "show_agreement";

    public static final String COMMENT_CLICK = "comment_click";

    /**
     * if have show
     */
    public static final String IS_FIRST_OPEN = "is_first_open_20200406";

    public static final String CREATE_TIME = "createTime";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USER_SEX = "userSex";
    public static final String HEAD = "head";
    public static final String IS_FIRST_SYNC = "is_first_sync";
    public static final String HAVE_SHOW_TODO_GUIDE = "have_show_todo_guide";
    /**
     * The stored key string is isDoublemint, not the constant's name, and logout writes false
     * here.
     */
    public static final String I_S_V_I_P = "isDoublemint";
    public static final String SNOW = "snow";
    public static final String USED_SNOW = "usedSnow";
    public static final String PHONE = "phoneNumber";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String WECHAT_OPEN_ID = "weChatId";
    public static final String QQ_OPEN_ID = "qqOpenId";
    public static final String TOKEN = "token";
    public static final String PASSWORD_LOCK_KEY = "lock_key";
    public static final String SET_LAST_FLOATING_LOCATION = "set_last_floating_location";

    public static final String HAVE_SHOW_DATA_REPORT_GUIDE = "have_show_data_report_guide";
    public static final String HAVE_SHOW_TIP_COMPLETE = "have_show_tip_complete";
    public static final String HAVE_SHOW_TIP_REPEAT = "have_show_tip_repeat";
    public static final String HAVE_SHOW_TIP_RECYCLE = "have_show_tip_recycle";
    public static final String HAVE_SHOW_TIP_CHART = "have_show_tip_chart";

    //widget
    public static final String WIDGET_SELECT_DAY = "widget_select_day";
    public static final String WIDGET_MONTH_SELECT_DAY = "widget_month_select_day";
    public static final String WIDGET_TOP_COLOR = "widget_top_color";
    public static final String WIDGET_TOP_ALPHA = "widget_top_alpha";
    public static final String WIDGET_TOP_TEXT_ICON_COLOR = "widget_top_text_icon_color";
    public static final String WIDGET_BOTTOM_COLOR = "widget_bottom_color";
    public static final String WIDGET_BOTTOM_ALPHA = "widget_bottom_alpha";
    public static final String WIDGET_BOTTOM_TEXT_COLOR = "widget_bottom_text_color";

    //loginInfo
    public static final String LOGIN_DEVICE_NUM = "loginDeviceNum";

    //subtask
    public static final String SUBTASK_SHRINK_LIST = "subtaskShrinkList";
    public static final String SET_SUBTASK_SHRINK = "setSubtaskShrink";


    //settings
    public static final String SET_SPEECH_RECOGNITION = "set_speech_Recognition";
    public static final String SET_TOOL_VOICE_OPEN = "set_tool_voice_open";
    public static final String SET_VOICE_OPEN = "set_voice_open";
    public static final String SET_SPEECH_ADD = "set_speech_add";

    public static final String SET_SHOW_DESCRIBE = "set_show_describe";

    public static final String SET_NO_DATE_COM_TASK_SHOW = "set_no_date_com_task_show";
    public static final String SET_CALENDAR_SUBSCRIBE = "calendar_subscribe_open";
    public static final String SET_FOLLOW_CATEGORY_COLOR_CHECK = "set_follow_category_color_check";
    public static final String TODO_VIEW_MODE = "todo_view_mode_2020217";

    public static final String SET_REPEAT_TASK_SHOW_MAX_NUM = "set_repeat_task_show_max_num";

    public static final String SET_MONTH_VIEW_LAST_SHOW_SURPLUS = "set_last_show_surplus";

    public static final String SET_NO_DISTURB_OPEN = "set_no_disturb_open";

    public static final String SET_MONTH_VIEW_SHOW = "set_month_view_show";
    public static final String SET_MONTH_VIEW_RECT_COLOR = "set_month_view_rect_color";
    public static final String SET_MONTH_POINT_SWITCH = "set_month_point_switch";
    public static final String SET_MONTH_POINT_COLOR = "set_month_point_color";
    public static final String SET_MONTH_VIEW_SHOW_DELETE_LINE = "set_month_view_show_delete_line";

    public static final String SET_MONTH_VIEW_ONLY_SHOW_UNCOM = "set_month_view_only_show_uncom";

    public static final String SET_SHOW_SORT_ON_LIT = "set_show_sort_on_list";

    public static final String SET_SHOW_SCHOOL = "show_school";

    public static final String SET_VIBRATOR_OPEN = "set_vibrator_open";

    public static final String SET_TASK_REMINDER_MINUTES = "task_reminder_minutes";
    public static final String SET_TASK_SOUND_SELECT = "set_task_sound_select";
    public static final String SET_WIDGET_SHOW_COM_TASK = "set_show_complete_task_in_widget";
    public static final String SET_SHOW_COMPLETE_TASK = "set_show_complete_task";
    public static final String SET_TASKCOM_THEN_SUBCOM = "set_taskcom_when_subcom";
    public static final String SET_SHOW_WIDGET_THEME = "set_show_widget_theme";
    public static final String SET_AUTO_SAVE_TASK = "set_auto_save_task";
    public static final String SET_SHOW_DELETE_LINE = "set_show_delete_line";
    public static final String SET_NEXT_SCHEDULE_SHOW_SCOPE = "set_next_schedule_show_scope";

    public static final String SET_NEXT_SCHEDULE_SHOW_SCOPE_WATCH = "set_next_schedule_show_scope_watch";

    public static final String SET_SHOW_NUMBER = "set_show_task_number";
    public static final String SET_SHOW_TASK_PROGRESS = "set_show_task_progress";
    public static final String SET_SHOW_WORKLOAD_TRENDS = "set_show_workload_trends";
    public static final String SET_SHOW_DAY_PROGRESS = "set_show_day_progress";
    public static final String SET_ADD_TASK_MORE = "set_add_task_more";
    public static final String SET_LANGUAGE = "set_language";
    public static final String SET_LANGUAGE_FOLLOW_SYS = "set_language_follow_sys";

    public static final String BADGE_LAYOUT_SHOW = "badge_layout_show";
    public static final String SET_TOMATO_MODULE = "set_tomato_module";
    public static final String SET_TOMATO_FLOATING = "set_tomato_floating";
    public static final String SET_TOMATO_SOUND = "set_tomato_sound";
    public static final String SET_TOMATO_FOCUS_TIME = "set_tomato_focus_time";
    public static final String SET_TOMATO_REST_TIME = "set_tomato_rest_time";
    public static final String SET_TOMATO_NOTIFY = "set_tomato_notify";
    public static final String SET_TOMATO_PREVENT_BURN_SCREEN =
            "set_tomatoPreventBurnScreen";
    public static final String SET_TOMATO_SCREEN_LIGHT = "set_tomato_screen_light";
    public static final String SET_REMEMBER_LAST_CATEGORY_SELECT =
            "set_remember_last_category_select";

    public static final String BOX_SCREEN_CATEGORY_ID = "box_screen_categoryId";

    public static final String SET_WEEK_START_SUN = "set_week_start_sun";

    public static final String SET_SYNC_ALL_WEB = "set_sync_all_web";
    /**
     * volatile makes the fully built instance visible to other threads after the double-checked
     * creation in instance().
     */
    private static volatile SharedPre sPreference;
    /**
     * Backs every getter and setter. The constructor sets it and init replaces it.
     */
    private SharedPreferences mAppPreference;
    /**
     * This is an instance field, but its initializer runs before the constructor body, so the name
     * is ready when the constructor opens the file.
     */
    public final String APP_PREFERENCE_NAME = "app_preference";

    /**
     * Precondition: Application.sContext must already be set, or this throws NullPointerException.
     * MODE_PRIVATE limits the file to this app.
     */
    private SharedPre() {
        mAppPreference = Application.sContext.getSharedPreferences(APP_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Rebinds to the same named file through another context, so keys written earlier under that
     * name are still read afterwards.
     */
    public void init(Context context) {
        mAppPreference = context.getSharedPreferences(APP_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static SharedPre instance() {
        if (sPreference == null) {
            synchronized (SharedPre.class) {
                if (sPreference == null) {
                    sPreference = new SharedPre();
                }
            }
        }
        return sPreference;
    }

    /**
     * Returns null when the key is absent. Application.onCreate tests this result with
     * TextUtils.isEmpty, which treats null and empty alike.
     */
    public String getString(String key) {
        return mAppPreference.getString(key, null);
    }

    public String getString(String key, String defaultVal) {
        return mAppPreference.getString(key, defaultVal);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so an
     * immediate get already sees the new value. By the SharedPreferences contract a null value
     * removes the key, which is what logout's null writes do.
     */
    public void setString(String key, String value) {
        mAppPreference.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as 0, so on a fresh install CURRENT_THEME maps to the default theme in
     * Application.initTheme.
     */
    public int getInt(String key) {
        return mAppPreference.getInt(key, 0);
    }

    public int getInt(String key, int defaultVal) {
        return mAppPreference.getInt(key, defaultVal);
    }

    public void setInt(String key, int value) {
        mAppPreference.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0L. A key stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    public long getLong(String key) {
        return mAppPreference.getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        mAppPreference.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return mAppPreference.getFloat(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        mAppPreference.edit().putFloat(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return mAppPreference.getBoolean(key, false);
    }

    /**
     * A missing key reads as true, so a flag read this way, such as USE_FONT in Application, stays
     * on until it is explicitly set to false.
     */
    public boolean getBooleanDefTrue(String key) {
        return mAppPreference.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        mAppPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * A null list returns before any write and leaves the old stored value in place. An empty list
     * stores an empty string, which getList reads back as null. An item that itself contains ^#
     * splits into extra items on read, and a null item is stored as the text null.
     */
    public void setList(String key, List<String> list) {
        if (list == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            if (i != list.size() - 1) {
                stringBuilder.append(STR_DIVIDER);
            }
        }
        mAppPreference.edit().putString(key, stringBuilder.toString()).apply();
    }

    /**
     * Returns null, never an empty list, when the key is missing or holds an empty string. The
     * result comes from Arrays.asList, so it is fixed-size: add and remove throw
     * UnsupportedOperationException. String.split drops trailing empty strings, so ["a",""] stored
     * as a^# comes back as ["a"], while a leading empty item survives.
     */
    public List<String> getList(String key) {
        String str = mAppPreference.getString(key, "");
        List<String> resultList = null;
        if (!TextUtils.isEmpty(str)) {
            //分隔符按字面匹配，不作为正则
            resultList = Arrays.asList(str.split(Pattern.quote(STR_DIVIDER)));
        }
        return resultList;
    }

    /**
     * Each set call opens and applies its own editor, so the values change one at a time in this
     * order. The calls go through instance() rather than this, which is the same object once the
     * singleton exists. The context is used only for the widget refresh at the end.
     */
    public void logout(Context context) {
        SharedPre.instance().setInt(SharedPre.USER_ID, 0);
        SharedPre.instance().setLong(SharedPre.CREATE_TIME, 0);
        // These null writes remove the keys, so later getString calls return null or the caller's
        // default.
        SharedPre.instance().setString(SharedPre.USER_NAME, null);
        SharedPre.instance().setString(SharedPre.HEAD, null);
        // USER_SEX is reset to -1 rather than removed, so a later getInt without a default returns
        // -1, not 0.
        SharedPre.instance().setInt(SharedPre.USER_SEX, -1);
        SharedPre.instance().setString(SharedPre.TOKEN, null);
        SharedPre.instance().setBoolean(SharedPre.I_S_V_I_P, false);
        SharedPre.instance().setLong(SharedPre.VIP_DEAD_TIME, 0);
        // PHONE is written as a long here, so it must be read with getLong, since a
        // different-typed read throws ClassCastException.
        SharedPre.instance().setLong(SharedPre.PHONE, 0);
        SharedPre.instance().setString(SharedPre.USER_ACCOUNT, null);
        SharedPre.instance().setString(SharedPre.WECHAT_OPEN_ID, null);
        SharedPre.instance().setString(SharedPre.QQ_OPEN_ID, null);
        SharedPre.instance().setInt(SharedPre.SNOW, 0);
        SharedPre.instance().setInt(SharedPre.USED_SNOW, 0);
        // Both the password lock key and the fingerprint lock key are removed, so neither carries
        // over to the next account.
        SharedPre.instance().setString(SharedPre.PASSWORD_LOCK_KEY, null);
        SharedPre.instance().setString(SharedPre.FINGER_LOCK_KEY, null);
        SharedPre.instance().setInt(SharedPre.MAX_VERSION, 0); //重置更新版本记录
        SharedPre.instance().setLong(SharedPre.MOVE_TODAY_TIP_DATE, 0L);
        SharedPre.instance().setString(SharedPre.LAST_CHART_DATA_CACHE, null);
        SharedPre.instance().setString(SharedPre.LAST_BADGE_DATA_CACHE, null);
        SharedPre.instance().setString(SharedPre.LAST_CATEGORY_DATA_CACHE, null);

        SharedPre.instance().setBoolean(SharedPre.IS_FIRST_SYNC, true); //第一次同步的时候
        // Both view modes go back to 0, the same value getInt returns for a missing key.
        SharedPre.instance().setInt(SharedPre.TODO_VIEW_MODE, 0); //重置列表模式
        SharedPre.instance().setInt(SharedPre.CATEGORY_LIST_MODE, 0); //重置导航模式
        SharedPre.instance().setBoolean(SharedPre.HM_PERMISSION_MANAGE_GAIN, false);
        SharedPre.instance().setInt(SharedPre.SUM_ADD_BTN_ANIM, 0);
        // The remember option and its saved selection are reset together, so neither the setting
        // nor the stored category carries over to the next login.
        SharedPre.instance().setBoolean(SharedPre.SET_REMEMBER_LAST_CATEGORY_SELECT, false);
        SharedPre.instance().setInt(SharedPre.LAST_CATEGORY_SELECT, 0);
        SharedPre.instance().setBoolean(SharedPre.SET_SHOW_SORT_ON_LIT, false);


        // Runs after all the resets, so the widget refresh reads the logged-out values.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        Util.updateAppWidget(context, widgetManager);
    }
}
