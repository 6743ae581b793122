/*
 * Record read from JSON by field name. The first five fields are package-private and read through
 * getters; the rest are public and read directly, and Gson fills both kinds alike. ENDTIME needs
 * an uppercase key in the JSON.
 */
package com.example.flower.bean;

public class HomeGroupBean {
    String goodsId;
    String storeId;
    String activitydetails;
    String id;
    int flag;
    public String name;
    public String goodsName;
    public String standerd;
    public String storeName;
    public float groupPrice;
    public float befPrice;
    public int maxCount;
    public int nowCount;
    public int counting;
    public int singleMaxCount;
    public int sum;
    public int minCount;
    public String ENDTIME;
    public String notes;

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getActivitydetails() {
        return activitydetails;
    }

    public String getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }
}
