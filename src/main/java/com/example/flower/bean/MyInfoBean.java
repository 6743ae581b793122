/*
 * Read-only record of five Strings and two int states, filled from JSON by field name; an absent
 * key leaves null for a String and 0 for an int.
 */
package com.example.flower.bean;

public class MyInfoBean {
    String shopName;
    String addr;
    String provId;
    String cityId;
    String areaId;
    int shopState;
    int state;

    public String getShopName() {
        return shopName;
    }

    public String getAddr() {
        return addr;
    }

    public String getProvId() {
        return provId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public int getShopState() {
        return shopState;
    }

    public int getState() {
        return state;
    }
}
