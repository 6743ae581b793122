/*
 * Read-only coupon details. Amounts and times are all strings, so callers parse reduce_cost and
 * least_cost before any arithmetic.
 */
package com.example.flower.bean;

public class CouponDetialBean {
    String card_type;
    String reduce_cost;
    String startTime;
    String endTime;
    String least_cost;

    public String getCard_type() {
        return card_type;
    }

    public String getReduce_cost() {
        return reduce_cost;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLeast_cost() {
        return least_cost;
    }
}
