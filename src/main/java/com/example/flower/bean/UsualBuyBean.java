/*
 * Record read from JSON by field name, holding goods, store and rating values. Only count and
 * countIng have setters, so those two are the only values that can change after parsing.
 */
package com.example.flower.bean;

public class UsualBuyBean {
    String name;
    String standerd;
    String goodsname;
    int buySendSpeed;
    int appraise;
    int buyMatch;
    /**
     * A double here, where the other beans keep prices as float or String.
     */
    double price;
    String arrivalTime;
    int countNow;
    int countIng;
    int count;
    String storeId;
    String goodsId;

    public String getName() {
        return name;
    }

    public String getStanderd() {
        return standerd;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public int getBuySendSpeed() {
        return buySendSpeed;
    }

    public int getAppraise() {
        return appraise;
    }

    public int getBuyMatch() {
        return buyMatch;
    }

    public double getPrice() {
        return price;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public int getCountNow() {
        return countNow;
    }

    public int getCountIng() {
        return countIng;
    }

    /**
     * count and countIng are the two fields with setters.
     */
    public void setCountIng(int countIng) {
        this.countIng = countIng;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
