/*
 * Gathers static helpers used across the app: screen facts written into Global at start-up, system
 * bar colours and icon contrast, runtime permissions, network state, calendar, mail, clipboard and
 * share intents, app language, number text, and the ids and sort values given to tasks. Permission
 * requests made here are answered later in the calling Activity's onRequestPermissionsResult under
 * the request codes declared at the top. A false return therefore means "not granted yet" rather
 * than "denied". The two sort helpers draw their random steps from the shared Random behind
 * getRandomNum.
 */
package com.zallavan.todolist.util;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.widget.table.TodoListWidget;
import com.zallavan.todolist.widget.table.TodoListWidgetMonth;
import com.zallavan.todolist.widget.table.TodoListWidgetRecently;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * General helpers: device and app info, system bars, permissions, network state, number text,
 * task sort values and ids, sharing, language.
 */
public class Util {

    /**
     * These codes come back in onRequestPermissionsResult and must differ from each other, so the
     * Activity can tell which request is being answered.
     */
    private static final int REQUEST_CALENDAR = 2;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_AUDIO = 3;
    // MainActivity answers this code by opening TodoFragment's scanner.
    private static final int REQUEST_CAMERA = com.zallavan.todolist.acty.TodoFragment.PERMISSION_CAMERA_REQUEST;

    /**
     * Both calendar permissions are requested together, and hasCalenderPermission is true only
     * when both are granted.
     */
    private static final String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};
    /**
     * Requested as a pair, but isStoragePermissions checks only the write permission.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String SERVICE_EMAIL = "contact@studio.example";
    private static final String APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=";

    /**
     * Used with matches(), so the whole text must be ASCII digits: "123" passes, while "12a", "-1"
     * and the empty string do not.
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Random random = new Random();

    //屏幕参数，启动时写入Global
    public static void initParameters(Context context) {
        // The values are read once and kept in Global, so after a rotation or display change they
        // are stale until this runs again.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Global.windowsWidth = dm.widthPixels;
        Global.windowsHeight = dm.heightPixels;
        Global.density = dm.density;
        Global.statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * Redraws every home screen widget with the current data and preferences. The providers'
     * updaters are called directly: an ACTION_APPWIDGET_UPDATE broadcast would run onUpdate, which
     * resets the day the user paged the widget to.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
        TodoListWidget.updateAppWidget(context, appWidgetManager);
        TodoListWidgetRecently.updateAppWidget(context, appWidgetManager);
        TodoListWidgetMonth.updateAppWidgets(context, appWidgetManager);
    }

    //设备id
    public static String getDeviceId(Context context) {
        // ANDROID_ID is read as a string from secure settings; on Android 8 and later it differs
        // per app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //版本号，读取失败为0
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //manifest里application的meta-data，没有时为null
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so both it and the
            // key are checked before toString.
            if (info.metaData == null || info.metaData.get(key) == null)
                return null;
            // toString turns any stored type into text, so an integer meta-data value 123 comes
            // back as "123".
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //渠道名，没有配置时为空串
    public static String getTDChannel(Context context) {
        String channel = getAppMetaData(context, "TD_CHANNEL_ID");
        return channel == null ? "" : channel;
    }

    //是否平板
    public static boolean isPad(Context context) {
        // The size bits rise from SMALL through NORMAL and LARGE to XLARGE, so >= LARGE counts
        // both large and extra large screens as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //是否华为IdeaHub大屏
    public static boolean isIdeaHub() {
        // Locale.ROOT keeps the lowercase match the same under every device language, for example
        // a Turkish one that lowercases "I" differently.
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.ROOT).contains("ideahub");
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    //状态栏高度(px)
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0
        // rather than an exception.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //内容延伸到透明状态栏下面
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws its own bar background and
        // translucent status is off, hence the two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets the layout run under the status bar, and LAYOUT_STABLE keeps
        // insets steady when bars hide. This call replaces every system UI flag set before it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    //白色状态栏，深色图标
    public static void setStatusBarWhiteColor(Activity activity) {
        setStatusBar(activity, Color.WHITE);
    }

    public static void setStatusBarColor(Activity activity, int colorResId) {
        // colorResId is a colour resource, resolved against the Activity's theme.
        setStatusBar(activity, ContextCompat.getColor(activity, colorResId));
    }

    public static void setStatusBarAttrColor(Activity activity, int attrResId) {
        // attrResId is a theme attribute that holds a colour, read through getAttrColor.
        setStatusBar(activity, getAttrColor(activity, attrResId));
    }

    //白色导航栏
    public static void setNavigationBarColor(Activity activity) {
        setNavigationBar(activity, Color.WHITE);
    }

    public static void setNavigationBarColor(Activity activity, int colorResId) {
        setNavigationBar(activity, ContextCompat.getColor(activity, colorResId));
    }

    public static void setNavigationBarAttrColor(Activity activity, int attrResId) {
        setNavigationBar(activity, getAttrColor(activity, attrResId));
    }

    // Light bars get dark icons so that the icons stay readable.
    private static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Luminance runs from 0 to 1. White is 1, so it gets the light-bar flag and dark icons;
        // black is 0, so the flag is cleared and the icons stay light. The flag exists from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, ColorUtils.calculateLuminance(color) > 0.5);
    }

    private static void setNavigationBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        // Light navigation bar icons exist only from API 26, so older devices keep their default
        // icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setSystemUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, ColorUtils.calculateLuminance(color) > 0.5);
    }

    private static void setSystemUiFlag(Window window, int flag, boolean on) {
        View decorView = window.getDecorView();
        // Reading the current value first keeps other flags, such as those from setFullScreen, and
        // changes only the given bit.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    private static int getAttrColor(Context context, int attrResId) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attrResId});
        // Falls back to 0, a fully transparent colour, when the theme does not define the
        // attribute.
        int attrColor = a.getColor(0, 0);
        // recycle hands the array back to the framework, so it must not be read after this line.
        a.recycle();
        return attrColor;
    }

    //日历权限
    public static boolean hasCalenderPermission(Context context) {
        return hasPermissions(context, PERMISSIONS_CALENDAR);
    }

    //检查日历权限，没有时向用户申请(context为Activity时)
    public static boolean verifyCalenderPermission(Context context) {
        if (hasCalenderPermission(context))
            return true;
        // Only an Activity can show the request dialog; with any other Context the method just
        // returns false.
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_CALENDAR, REQUEST_CALENDAR);
        // False also follows a request just made, because the user's answer arrives later with
        // REQUEST_CALENDAR.
        return false;
    }

    //存储权限，只看写权限
    public static boolean isStoragePermissions(Activity activity) {
        return hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void verifyStoragePermissions(Activity activity) {
        // The write permission alone decides whether to ask, but the dialog asks for both storage
        // permissions.
        if (!isStoragePermissions(activity))
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    //录音权限，没有时申请
    public static boolean verifyAudioPermissions(Activity activity) {
        if (hasPermissions(activity, Manifest.permission.RECORD_AUDIO))
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        return false;
    }

    public static boolean havePermissionCamera(Activity activity) {
        return hasPermissions(activity, Manifest.permission.CAMERA);
    }

    public static void requestPermissionCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    //悬浮窗权限，没有时打开系统的授权页面
    public static boolean havePermissionFloating(Activity activity) {
        // Below API 23 the overlay permission is granted at install, so only newer systems reach
        // the settings page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity))
            return true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // The settings page opens only when some activity handles it. Either way false is
        // returned, so callers have to check again after the user comes back.
        if (isValidIntent(activity, intent))
            activity.startActivity(intent);
        return false;
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        // Every listed permission must be granted; an empty list yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only an active, connected Wi-Fi network counts; mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    //系统日历里打开一个日程，eventId是日历事件的_ID
    public static void openSystemCalendar(Context context, String eventId) {
        try {
            // Long.parseLong throws on a null or non-numeric eventId, and startActivity throws
            // when no app handles the URI. Both end in the catch, so nothing opens and the caller
            // is not told.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId)));
            // NEW_TASK is needed because context may be an Application or Service rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        // resolveActivity is null when no installed app handles the intent, and startActivity
        // would then throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    //发邮件给客服
    public static void mailto(Activity activity) {
        // SENDTO with a mailto URI limits the choice to mail apps; the subject line is the app
        // name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SERVICE_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        if (isValidIntent(activity, intent))
            activity.startActivity(intent);
    }

    //复制到剪贴板
    public static void addClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label; the copied text is just text.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
    }

    //分享文字
    public static void shareAppText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app list with the title on every share, instead of reusing a
        // remembered default target.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    //分享应用
    public static void shareAppText(Activity activity) {
        // The shared text is the app's share message followed by the download page address, with
        // this package name appended.
        shareAppText(activity, activity.getString(R.string.share_todo_app),
                activity.getString(R.string.share_app_text) + APP_DOWNLOAD_URL + activity.getPackageName());
    }

    //系统语言是否中文
    public static boolean sysLanguageIsZh(Context context) {
        // Resources.getSystem reflects the device setting, not a locale applied to the app by
        // setLanguage, so the answer follows the phone's language.
        return "zh".equals(Resources.getSystem().getConfiguration().locale.getLanguage());
    }

    //切换应用语言，context与application都更新
    public static void setLanguage(Context context, Locale locale) {
        // The Activity and the Application hold separate Resources. Both are updated so that
        // strings loaded through either use the new locale, and the check skips a second update
        // when they are the same object.
        updateLocale(context.getResources(), locale);
        Resources appResources = context.getApplicationContext().getResources();
        if (appResources != context.getResources())
            updateLocale(appResources, locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    //纯数字
    public static boolean isNumber(CharSequence str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    //[min, max]内的随机整数
    public static int getRandomNum(int min, int max) {
        // nextInt(n) gives 0 to n - 1, so adding min makes both ends inclusive: min 3 and max 5
        // give nextInt(3), then 3, 4 or 5. max below min makes nextInt throw
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    //比例转百分比，0.756 -> 75.6%
    public static String float2percent(float value) {
        return new DecimalFormat("0.#%").format(value);
    }

    //保留两位小数
    public static String float2(float value) {
        // Always two decimals: 3 becomes "3.00" and 2.5 becomes "2.50", with the decimal separator
        // of the default locale.
        return new DecimalFormat("0.00").format(value);
    }

    //去掉小数末尾的0，12.50 -> 12.5，12.00 -> 12
    public static String trimFloatZero(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    //保留前keep个字，其余换成*，至少隐藏一个字
    public static String hideStarStr(String str, int keep) {
        if (str == null)
            return "";
        // show is capped at length - 1, so at least one character is hidden, and floored at 0 for
        // a negative keep. For "abcd", keep 2 gives "ab**" and keep 10 gives "abc*"; the empty
        // string gives "".
        int show = Math.max(0, Math.min(keep, str.length() - 1));
        StringBuilder builder = new StringBuilder(str.substring(0, show));
        for (int i = show; i < str.length(); i++)
            builder.append('*');
        return builder.toString();
    }

    public static String createTaskId(int userId) {
        return createId("task", userId);
    }

    public static String createRepeatId(int userId) {
        return createId("repeat", userId);
    }

    public static String createTomatoId(int userId) {
        return createId("tomato", userId);
    }

    private static String createId(String type, int userId) {
        // Dashes are stripped from the UUID, so an id reads "task_7_" followed by 32 hex digits.
        // The prefix and user id only label the id; its uniqueness comes from the UUID.
        return type + "_" + userId + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * New sort value of a task dragged between two others; the list is ordered by ascending sort.
     * -1 stands for "no task on this side". A sort that already lies between the two is kept.
     */
    public static float setTaskSortWhenMove(float selfSort, float preSort, float nextSort) {
        // With no neighbour on either side the task is alone and keeps its value.
        if (preSort < 0 && nextSort < 0)
            return selfSort;
        // At the top, the current sort stays if it is non-negative and below the next task;
        // otherwise a value below nextSort is made.
        if (preSort < 0)
            return selfSort >= 0 && selfSort < nextSort ? selfSort : sortBefore(nextSort);
        // At the bottom, the sort stays if it is already above the previous task; otherwise it
        // moves past preSort.
        if (nextSort < 0)
            return selfSort > preSort ? selfSort : sortAfter(preSort);
        if (selfSort > preSort && selfSort < nextSort)
            return selfSort;
        // Midpoint between neighbours: pre 10, next 20 and self 25 give 15, while self 12 would
        // have been kept by the check above.
        return (preSort + nextSort) / 2;
    }

    /**
     * Sort value of a new task: above the smallest or below the largest sort of its day. A day
     * without tasks reads 0 for both and starts at Global.INCEPT_SORT.
     */
    public static float setTaskSortWhenAdd(boolean newTaskTop, float minSort, float maxSort) {
        if (minSort == 0 && maxSort == 0)
            return Global.INCEPT_SORT;
        // With newTaskTop the task goes before the smallest sort of its day, otherwise after the
        // largest.
        return newTaskTop ? sortBefore(minSort) : sortAfter(maxSort);
    }

    // Sort values stay positive: callers read a negative one as "no change".
    private static float sortBefore(float sort) {
        // Above SORT_ADD_MAX, a random step of SORT_ADD_MIN to SORT_ADD_MAX is subtracted, which
        // leaves more than sort - SORT_ADD_MAX and so stays above 0. At or below it the value is
        // halved, which stays positive for any positive sort.
        if (sort > Global.SORT_ADD_MAX)
            return sort - getRandomNum(Global.SORT_ADD_MIN, Global.SORT_ADD_MAX);
        return sort / 2;
    }

    private static float sortAfter(float sort) {
        // Adds a random step between SORT_ADD_MIN and SORT_ADD_MAX inclusive, so the result
        // exceeds sort whenever SORT_ADD_MIN is positive.
        return sort + getRandomNum(Global.SORT_ADD_MIN, Global.SORT_ADD_MAX);
    }
}
