/*
 * Holds one search result in private fields with plain accessors: ids and names as strings, prices
 * and rates as float, and scores, counts and sales as int. No method checks or derives any value.
 * For example, minPrice is never compared with maxPrice here, and monthsale and soldCountMonth are
 * separate fields that can differ.
 */
package com.example.flower.bean;

//搜索详情
public class HomeSearchDetailBean {
    /**
     * Mscore, SSscore and ESscore are plain ints that default to 0. Their accessors keep the
     * fields' capitals, as in getMscore and getSSscore.
     */
    private int Mscore;//多类型1
    private int SSscore;//多类型2

    private int ESscore;//产品质量
    private String goodsname;
    private String id;
    /**
     * maxPrice and minPrice are floats, and nothing here checks that minPrice is at most maxPrice.
     */
    private float maxPrice;
    private float minPrice;
    private String name;
    private String path;
    /**
     * soldCountMonth is an int here, unlike the String of the same name in GoodsOverViewBean, so
     * values need conversion to move between the two.
     */
    private int soldCountMonth;
    private String standerd;
    private String storeId;

    private int buyExpressSpeed;//发货时效
    private int buyMatch;//采购服务态度
    private int buySendSpeed;//运输时效
    private int count;//评价总数
    /**
     * freightFree and high_prise_rate are floats kept exactly as given, with no rounding or range
     * check.
     */
    private float freightFree;//单笔包邮价格

    private float high_prise_rate;//优质供货商
    private int high_prise_count;//分店top
    private int monthsale;//月销量

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSoldCountMonth() {
        return soldCountMonth;
    }

    public void setSoldCountMonth(int soldCountMonth) {
        this.soldCountMonth = soldCountMonth;
    }

    public String getStanderd() {
        return standerd;
    }

    public void setStanderd(String standerd) {
        this.standerd = standerd;
    }

    public int getBuyExpressSpeed() {
        return buyExpressSpeed;
    }

    public void setBuyExpressSpeed(int buyExpressSpeed) {
        this.buyExpressSpeed = buyExpressSpeed;
    }

    public int getBuyMatch() {
        return buyMatch;
    }

    public void setBuyMatch(int buyMatch) {
        this.buyMatch = buyMatch;
    }

    public int getBuySendSpeed() {
        return buySendSpeed;
    }

    public void setBuySendSpeed(int buySendSpeed) {
        this.buySendSpeed = buySendSpeed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getESscore() {
        return ESscore;
    }

    public void setESscore(int ESscore) {
        this.ESscore = ESscore;
    }

    public float getFreightFree() {
        return freightFree;
    }

    public void setFreightFree(float freightFree) {
        this.freightFree = freightFree;
    }

    public int getHigh_prise_count() {
        return high_prise_count;
    }

    public void setHigh_prise_count(int high_prise_count) {
        this.high_prise_count = high_prise_count;
    }

    public float getHigh_prise_rate() {
        return high_prise_rate;
    }

    public void setHigh_prise_rate(float high_prise_rate) {
        this.high_prise_rate = high_prise_rate;
    }

    public int getMonthsale() {
        return monthsale;
    }

    public void setMonthsale(int monthsale) {
        this.monthsale = monthsale;
    }

    public int getMscore() {
        return Mscore;
    }

    /**
     * Assigns the field Mscore directly. The lower-case parameter name does not hide the field, so
     * no this qualifier is needed.
     */
    public void setMscore(int mscore) {
        Mscore = mscore;
    }

    public int getSSscore() {
        return SSscore;
    }

    public void setSSscore(int SSscore) {
        this.SSscore = SSscore;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
