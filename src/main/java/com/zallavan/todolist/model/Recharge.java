/*
 * Records one recharge order as a mutable bean: who requested it and from which phone number, the
 * amount, goods name and type, channel, two order numbers, a success flag and time, a lottery
 * time, and the shipping carrier, tracking number and address. Each private field has a plain
 * getter and setter with no checks. Success starts false and the carrier starts with a preset
 * name; other fields start at zero or null.
 */
package com.zallavan.todolist.model;

//充值对象
public class Recharge {

    private int id;

    //用户id
    private int userId;

    //请求充值号码
    private long phoneNumber;

    //充值时间
    private long rechargeTime;

    //抽奖时间
    private long lotteryTime;

    //充值金额
    private float rechargeMoney;

    //商品名称
    private String goodsName;

    //商品类型
    private int goodsType;

    //充值渠道
    private String rechargeChannel;

    //Eve订单号
    private String eveOrder;

    //聚合第三方订单号
    private String rechargeOdd;

    //是否成功
    private boolean isSucceed = false;

    //成功时间
    private long succeedTime;

    //快递公司
    private String cExpress = "韵达";

    //快递号
    private String cSendOrder;

    //联系地址
    private String contactAddress;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The number is held as a long, so it keeps digits only and any leading zero is lost.
     */
    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public float getRechargeMoney() {
        return rechargeMoney;
    }

    /**
     * The amount is stored as given in a float, with no rounding or sign check.
     */
    public void setRechargeMoney(float rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getRechargeChannel() {
        return rechargeChannel;
    }

    public void setRechargeChannel(String rechargeChannel) {
        this.rechargeChannel = rechargeChannel;
    }

    public String getEveOrder() {
        return eveOrder;
    }

    public void setEveOrder(String eveOrder) {
        this.eveOrder = eveOrder;
    }

    public String getRechargeOdd() {
        return rechargeOdd;
    }

    public void setRechargeOdd(String rechargeOdd) {
        this.rechargeOdd = rechargeOdd;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    /**
     * Writes isSucceed, and under JavaBeans naming the accessor pair isSucceed and setSucceed
     * names the property succeed. Nothing here updates succeedTime along with it.
     */
    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }

    public long getSucceedTime() {
        return succeedTime;
    }

    public void setSucceedTime(long succeedTime) {
        this.succeedTime = succeedTime;
    }

    public String getcExpress() {
        return cExpress;
    }

    /**
     * Replaces the preset carrier name; passing null makes getcExpress return null rather than the
     * preset.
     */
    public void setcExpress(String cExpress) {
        this.cExpress = cExpress;
    }

    public String getcSendOrder() {
        return cSendOrder;
    }

    public void setcSendOrder(String cSendOrder) {
        this.cSendOrder = cSendOrder;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public long getLotteryTime() {
        return lotteryTime;
    }

    /**
     * Kept apart from rechargeTime and succeedTime, since each time field is written only by its
     * own setter.
     */
    public void setLotteryTime(long lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

}
