/*
 * Runs once when the app process starts. It stores the application context in a static field, then
 * reads saved preferences through SharedPre to decide whether to set up speech and crash
 * reporting, which theme to use and whether to load the font. It then prepares the HTTP client,
 * the WeChat API handle and the QQ handle. The public static fields act as process-wide state that
 * other code reads and writes directly.
 */
package com.zallavan.todolist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.text.TextUtils;

import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.util.Util;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class Application extends android.app.Application {

    /**
     * Null until onCreate assigns it; SharedPre's constructor reads it to open the preferences
     * file.
     */
    public static Context sContext;
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static IWXAPI api;
    public static Tencent mTencent;
    public static boolean DEBUG = true;
    public static boolean USE_FONT = true;
    public static Typeface fontFace = null;
    public static Typeface fontFaceNumber = null;
    /**
     * Holds a style resource ID chosen by initTheme, and stays 0 when the stored index falls
     * outside 0 to 7.
     */
    public static int currentTheme;

    /**
     * These static fields live only in memory: nothing here saves them, so they return to their
     * initial values when the process restarts.
     */
    public static Task tempSwitchTomatoLinkTask; //替换链接的任务
    public static String WechatLoginCode = "";
    public static String lastSearchKeyword; //上次搜索的关键字
    public static boolean tempNeedUpdateTomato = false;
    public static boolean tempNeedUpdateTaskList = false;
    public static boolean tempNeedUpdateUserView = false; //标记是否需要更新个人信息视图
    public static boolean tempNeedUpdateTaskCalender = false; //用于记录是否需要更新日历视图
    public static boolean tempTomatoFloatingSwitch = false;
    public static boolean tempNeedShowCommentGuide = false; //是否需要显示评价引导
    public static boolean isTomatoRun = false; //检查番茄钟是否在运行
    public static boolean isSyncTask = false;
    public static boolean isSyncTomato = false;
    public static boolean tempSwitchTomatoNeedLink = false; //暂时保存是否需要写入番茄钟链接
    public static boolean tempAfterVip = false;
    public static boolean tempAfterVipShowQuestionnaire = false; //标记用户首次开通会员后是否显示调查问卷
    public static int vipPayType = 0;

    public static String tempActionSend;

    public static String tempWebUrl;

    public static boolean tempNeedSync = false;

    public static boolean tempNeedUpdateSimpleUser = false; //older screens refresh the user card

    public static boolean WechatPayRequest = false; //微信支付情况

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the first SharedPre.instance() call below, because that constructor
        // reads sContext.
        sContext = this;
        //讯飞初始化
        if (!TextUtils.isEmpty(SharedPre.instance().getString(SharedPre.TOKEN))) { //当用户登陆状态才可初始化打开语音，闪退捕获
            try {
                SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID_PLACEHOLDER");   //初始化讯飞语音SDK
                CrashReport.initCrashReport(getApplicationContext()); //闪退捕获
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initTheme();
        Util.initParameters(this);
        HttpRestClient.initClient();
        // A missing key reads as true, so the font is on by default; when it is off, both
        // typefaces stay null.
        USE_FONT = SharedPre.instance().getBooleanDefTrue(SharedPre.USE_FONT);
        if (USE_FONT) {
            fontFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"); //字体设置
            fontFaceNumber = fontFace;
        }
        //注册微信开发平台
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
        api.registerApp(WECHAT_APP_ID);

        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());

        initPhotoError();
    }

    //放宽VmPolicy，允许以file://形式共享照片
    private void initPhotoError() {
        // Any exception is printed and ignored, so this setup cannot stop startup.
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTheme() {
        // Maps the stored index to a style: 4 gives AppThemeBlue, and a missing key reads as 0 and
        // gives AppTheme. An index outside 0 to 7 matches no case and leaves currentTheme
        // unchanged.
        switch (SharedPre.instance().getInt(SharedPre.CURRENT_THEME)) {
            case 0:
                currentTheme = R.style.AppTheme;
                break;
            case 1:
                currentTheme = R.style.AppThemeRed;
                break;
            case 2:
                currentTheme = R.style.AppThemeOrange;
                break;
            case 3:
                currentTheme = R.style.AppThemePink;
                break;
            case 4:
                currentTheme = R.style.AppThemeBlue;
                break;
            case 5:
                currentTheme = R.style.AppThemeGrey;
                break;
            case 6:
                currentTheme = R.style.AppThemeZBlue;
                break;
            case 7:
                currentTheme = R.style.AppThemeNewRed;
                break;
        }
    }
}
