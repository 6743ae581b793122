/*
 * Read-only row for a coupon list: mainId, card type, reduce cost, store name, and start and end
 * dates, all strings. Nothing here parses the amounts or checks the dates.
 */
package com.example.flower.bean;

public class CouponListBean {
    String mainId;
    String card_type;
    String reduce_cost;
    String storeName;
    String startDate;
    String endDate;

    public String getMainId() {
        return mainId;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getReduce_cost() {
        return reduce_cost;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
