/*
 * Holds one shop activity's picture URL, begin and end times and a flag, each set through a
 * chained setter that returns this.
 */
package com.example.flower.TestData;

public class ShopActivityBean {
    String picUrl;
    String beginTime;
    String endTime;
    /**
     * Nothing here compares beginTime with endTime or ties them to ifTimeLimit. The flag defaults
     * to false and the times to null until set.
     */
    boolean ifTimeLimit;

    public String getBeginTime() {
        return beginTime;
    }

    public ShopActivityBean setBeginTime(String beginTime) {
        this.beginTime=beginTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public ShopActivityBean setEndTime(String endTime) {
        this.endTime=endTime;
        return this;
    }

    public boolean isIfTimeLimit() {
        return ifTimeLimit;
    }

    public ShopActivityBean setIfTimeLimit(boolean ifTimeLimit) {
        this.ifTimeLimit=ifTimeLimit;
        return this;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public ShopActivityBean setPicUrl(String picUrl) {
        this.picUrl=picUrl;
        return this;
    }
}
