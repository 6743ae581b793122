/*
 * Holds one variety entry with a count, two ids, a name and a selection flag. Each setter returns
 * this so calls can be chained, e.g. new
 * GoodsFlowerSortSearchBean().setVarietyId(a).setIfChooseed(true).
 */
package com.example.flower.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsFlowerSortSearchBean {
    /**
     * ordernumber is filled from the JSON key count and starts at 0.
     */
    @SerializedName("count")
    int ordernumber=0;
    String id;
    String mainid;
    String name;

    boolean ifChooseed=false;

    public int getOrdernumber() {
        return ordernumber;
    }

    public GoodsFlowerSortSearchBean setOrdernumber(int ordernumber) {
        this.ordernumber = ordernumber;return this;
    }

    public boolean isIfChooseed() {
        return ifChooseed;
    }

    public GoodsFlowerSortSearchBean setIfChooseed(boolean ifChooseed) {
        this.ifChooseed = ifChooseed;return this;
    }

    /**
     * The Variety accessors read and write the fields id, mainid and name, so the JSON keys remain
     * id, mainid and name whatever the method names say.
     */
    public String getVarietyId() {
        return id;
    }

    public GoodsFlowerSortSearchBean setVarietyId(String id) {
        this.id = id;return this;
    }

    public String getVarietyMainId() {
        return mainid;
    }

    public GoodsFlowerSortSearchBean setVarietyMainId(String mainid) {
        this.mainid = mainid;return this;
    }

    public String getVarietyName() {
        return name;
    }

    public GoodsFlowerSortSearchBean setVarietyName(String name) {
        this.name = name;return this;
    }

}
