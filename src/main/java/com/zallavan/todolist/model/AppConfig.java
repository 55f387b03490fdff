/*
 * Holds app settings in a mutable bean: feature switches, a media link, a sale end time and text,
 * version and download details, campaign and gift texts with image links, daily and total caps,
 * four plan prices with sub-texts, lottery texts, and a questionnaire switch and link. Each field
 * is private and has a getter and setter that read or write it directly, with no check, conversion
 * or side effect. Some fields carry preset values that an instance reports until a setter replaces
 * them. The rest start null, zero or false.
 */
package com.zallavan.todolist.model;

/**
 * No constructor is declared, so the implicit no-argument one runs the field initialisers, and
 * that is the only place the presets below are applied.
 */
public class AppConfig {

    /**
     * Starts true, while activity101Open and questionnaireOpen start false, so an instance whose
     * setter is never called reports true.
     */
    private boolean mediaOpen = true;
    /**
     * Preset so that getMp4Url returns a non-null link before any setter call; setMp4Url stores
     * whatever it receives, null included.
     */
    private String mp4Url = "http://video.example/999.mp4";

    //折扣时间到期事件
    private long vipSaleEndTime = 0;

    //折扣时间文本
    private String vipSaleText = "限时2.8折优惠狂欢";

    /**
     * Has no preset, so getDownloadUrl returns null until setDownloadUrl is called.
     */
    private String downloadUrl;

    /**
     * Starts at 1 while versionName and versionText start null, so an unset instance has a version
     * code but no name or text.
     */
    private int versionCode = 1;

    private String versionName;

    //更新文本
    private String versionText;

    /**
     * The two activity switches start opposite, false and true; neither is linked to the text and
     * image fields below, which stay null until set.
     */
    private boolean activity101Open = false;
    private boolean activityGiftOpen = true;
    private String giftTitle;
    private String giftSubTitle;
    private String activity101OText;
    /**
     * Exactly four numbered image link fields exist instead of a list, so supporting another image
     * means adding another field with its own getter and setter.
     */
    private String activity101OImageUrl1;
    private String activity101OImageUrl2;
    private String activity101OImageUrl3;
    private String activity101OImageUrl4;

    //精灵每天限制
    private int speechLimitDay = 20;
    //精灵总数限制
    private int speechLimitTotal = 40;

    //月
    private float priceMonth;
    //季
    private float priceQuarter;
    //年
    private float priceYear;
    //永久
    private float priceForever;

    /**
     * The lottery title and rule are null until set and are separate from giftTitle and
     * giftSubTitle.
     */
    private String lotteryGiftTitle;
    private String lotteryGiftRule;

    /**
     * Has no initialiser, so it starts false, and questionnaireUrl beside it starts null.
     */
    private boolean questionnaireOpen;
    private String questionnaireUrl;

    //会员
    private String priceQuarterSubText1;
    /**
     * Sub-text pairs exist only for the quarter, year and forever plans; the monthly price has
     * none.
     */
    private String priceQuarterSubText2;
    private String priceYearSubText1;
    private String priceYearSubText2;
    private String priceForeverSubText1;
    private String priceForeverSubText2;

    public boolean isMediaOpen() {
        return mediaOpen;
    }

    public void setMediaOpen(boolean mediaOpen) {
        this.mediaOpen = mediaOpen;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public long getVipSaleEndTime() {
        return vipSaleEndTime;
    }

    /**
     * Changes only the end time; vipSaleText keeps its current value, so a new sale needs both
     * setters called.
     */
    public void setVipSaleEndTime(long vipSaleEndTime) {
        this.vipSaleEndTime = vipSaleEndTime;
    }

    public String getVipSaleText() {
        return vipSaleText;
    }

    public void setVipSaleText(String vipSaleText) {
        this.vipSaleText = vipSaleText;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionText() {
        return versionText;
    }

    public void setVersionText(String versionText) {
        this.versionText = versionText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isActivity101Open() {
        return activity101Open;
    }

    public void setActivity101Open(boolean activity101Open) {
        this.activity101Open = activity101Open;
    }

    public boolean isActivityGiftOpen() {
        return activityGiftOpen;
    }

    public void setActivityGiftOpen(boolean activityGiftOpen) {
        this.activityGiftOpen = activityGiftOpen;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftSubTitle() {
        return giftSubTitle;
    }

    public void setGiftSubTitle(String giftSubTitle) {
        this.giftSubTitle = giftSubTitle;
    }

    public String getActivity101OText() {
        return activity101OText;
    }

    public void setActivity101OText(String activity101OText) {
        this.activity101OText = activity101OText;
    }

    public String getActivity101OImageUrl1() {
        return activity101OImageUrl1;
    }

    public void setActivity101OImageUrl1(String activity101OImageUrl1) {
        this.activity101OImageUrl1 = activity101OImageUrl1;
    }

    public String getActivity101OImageUrl2() {
        return activity101OImageUrl2;
    }

    public void setActivity101OImageUrl2(String activity101OImageUrl2) {
        this.activity101OImageUrl2 = activity101OImageUrl2;
    }

    public String getActivity101OImageUrl3() {
        return activity101OImageUrl3;
    }

    public void setActivity101OImageUrl3(String activity101OImageUrl3) {
        this.activity101OImageUrl3 = activity101OImageUrl3;
    }

    public String getActivity101OImageUrl4() {
        return activity101OImageUrl4;
    }

    public void setActivity101OImageUrl4(String activity101OImageUrl4) {
        this.activity101OImageUrl4 = activity101OImageUrl4;
    }

    public int getSpeechLimitDay() {
        return speechLimitDay;
    }

    /**
     * Stores any int, zero and negatives included, without comparing it to speechLimitTotal; with
     * the presets the daily value 20 is half the total 40.
     */
    public void setSpeechLimitDay(int speechLimitDay) {
        this.speechLimitDay = speechLimitDay;
    }

    public int getSpeechLimitTotal() {
        return speechLimitTotal;
    }

    public void setSpeechLimitTotal(int speechLimitTotal) {
        this.speechLimitTotal = speechLimitTotal;
    }

    public float getPriceMonth() {
        return priceMonth;
    }

    /**
     * Prices have no initialiser and so start at 0.0f, which means a plan whose price was never
     * set reads as 0 rather than as missing.
     */
    public void setPriceMonth(float priceMonth) {
        this.priceMonth = priceMonth;
    }

    public float getPriceQuarter() {
        return priceQuarter;
    }

    public void setPriceQuarter(float priceQuarter) {
        this.priceQuarter = priceQuarter;
    }

    public float getPriceYear() {
        return priceYear;
    }

    public void setPriceYear(float priceYear) {
        this.priceYear = priceYear;
    }

    public float getPriceForever() {
        return priceForever;
    }

    public void setPriceForever(float priceForever) {
        this.priceForever = priceForever;
    }

    public String getLotteryGiftTitle() {
        return lotteryGiftTitle;
    }

    public void setLotteryGiftTitle(String lotteryGiftTitle) {
        this.lotteryGiftTitle = lotteryGiftTitle;
    }

    public String getLotteryGiftRule() {
        return lotteryGiftRule;
    }

    public void setLotteryGiftRule(String lotteryGiftRule) {
        this.lotteryGiftRule = lotteryGiftRule;
    }

    public boolean isQuestionnaireOpen() {
        return questionnaireOpen;
    }

    public void setQuestionnaireOpen(boolean questionnaireOpen) {
        this.questionnaireOpen = questionnaireOpen;
    }

    public String getQuestionnaireUrl() {
        return questionnaireUrl;
    }

    /**
     * Stores the link without relating it to questionnaireOpen, so the switch and the link can
     * disagree.
     */
    public void setQuestionnaireUrl(String questionnaireUrl) {
        this.questionnaireUrl = questionnaireUrl;
    }

    public String getPriceQuarterSubText1() {
        return priceQuarterSubText1;
    }

    public void setPriceQuarterSubText1(String priceQuarterSubText1) {
        this.priceQuarterSubText1 = priceQuarterSubText1;
    }

    public String getPriceQuarterSubText2() {
        return priceQuarterSubText2;
    }

    public void setPriceQuarterSubText2(String priceQuarterSubText2) {
        this.priceQuarterSubText2 = priceQuarterSubText2;
    }

    public String getPriceYearSubText1() {
        return priceYearSubText1;
    }

    public void setPriceYearSubText1(String priceYearSubText1) {
        this.priceYearSubText1 = priceYearSubText1;
    }

    public String getPriceYearSubText2() {
        return priceYearSubText2;
    }

    public void setPriceYearSubText2(String priceYearSubText2) {
        this.priceYearSubText2 = priceYearSubText2;
    }

    public String getPriceForeverSubText1() {
        return priceForeverSubText1;
    }

    public void setPriceForeverSubText1(String priceForeverSubText1) {
        this.priceForeverSubText1 = priceForeverSubText1;
    }

    public String getPriceForeverSubText2() {
        return priceForeverSubText2;
    }

    public void setPriceForeverSubText2(String priceForeverSubText2) {
        this.priceForeverSubText2 = priceForeverSubText2;
    }
}
