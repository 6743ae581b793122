/*
 * Describes one goods item, mostly as strings, so counts such as countAll and the price need
 * parsing before any arithmetic. The Gson annotations rename only BuyNum, which reads the JSON key
 * count. Under Gson's default naming, every other field uses its own name as its key. Getters and
 * setters only read and write fields, with no checks.
 */
package com.example.flower.bean;

import com.google.gson.annotations.SerializedName;

public class GoodDetialBean {
    String appraise;
    String arrivalTime;
    String buyExpressSpeed;
    String buyMatch;
    String buySendSpeed;
    String countAll;
    String countIng;
    String countNow;
    String createTime;

    /**
     * evadeClickX and evadeClickY are plain ints with no logic in their accessors, and they
     * default to 0.
     */
    int evadeClickX;
    int evadeClickY;
    String flowerId;
    String goodsId;

    public int getEvadeClickX() {
        return evadeClickX;
    }

    public void setEvadeClickX(int evadeClickX) {
        this.evadeClickX = evadeClickX;
    }

    public int getEvadeClickY() {
        return evadeClickY;
    }

    public void setEvadeClickY(int evadeClickY) {
        this.evadeClickY = evadeClickY;
    }

    public String getFlowerId() {
        return flowerId;
    }

    public void setFlowerId(String flowerId) {
        this.flowerId = flowerId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * These fields are declared after some accessors. Java allows this, and the order of
     * declarations has no effect on behavior.
     */
    String id;
    String isdel;
    String name;
    /**
     * price is a String, so callers must parse it. An empty or non-numeric value fails at that
     * parse, not here.
     */
    String price;
    /**
     * The annotation names the same key as the field, so the JSON key stays score even if the
     * field is renamed.
     */
    @SerializedName("score")
    float score;
    String storeId;

    /**
     * BuyNum maps to the JSON key count rather than its own name. The initial 0 holds when that
     * key is absent and the object comes from the default constructor.
     */
    @SerializedName("count")
    int BuyNum=0;

    public void setBuyNum(int buyNum) {
        BuyNum = buyNum;
    }

    public int getBuyNum() {
        return BuyNum;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getBuyExpressSpeed() {
        return buyExpressSpeed;
    }

    public void setBuyExpressSpeed(String buyExpressSpeed) {
        this.buyExpressSpeed = buyExpressSpeed;
    }

    public String getBuyMatch() {
        return buyMatch;
    }

    public void setBuyMatch(String buyMatch) {
        this.buyMatch = buyMatch;
    }

    public String getBuySendSpeed() {
        return buySendSpeed;
    }

    public void setBuySendSpeed(String buySendSpeed) {
        this.buySendSpeed = buySendSpeed;
    }

    public String getCountAll() {
        return countAll;
    }

    public void setCountAll(String countAll) {
        this.countAll = countAll;
    }

    public String getCountIng() {
        return countIng;
    }

    public void setCountIng(String countIng) {
        this.countIng = countIng;
    }

    public String getCountNow() {
        return countNow;
    }

    public void setCountNow(String countNow) {
        this.countNow = countNow;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
