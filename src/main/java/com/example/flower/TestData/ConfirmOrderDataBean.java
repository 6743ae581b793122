/*
 * Collects the data for one order confirmation: scalar values set through chained setters that
 * return this, plus three lists filled one entry at a time through add methods. The lists are
 * created with the object, so adding never meets a null list. Each list getter hands back the live
 * list, so changes a caller makes through it show up in the bean. The add methods return void and
 * cannot sit inside a setter chain, so finish chaining first, then add.
 */
package com.example.flower.TestData;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfirmOrder
 * 存确认订单测试数据的bean
 */

public class ConfirmOrderDataBean {
    String distributionWayName;
    long wholesalerId;
    String wholesaler;
    /**
     * Stored as a long, while DeliveryWayTestBean holds its id as an int. Copying an id from there
     * to here widens it; copying back needs a cast.
     */
    long distributionWayid;
    String customerMessage;
    String daoHuoDate;
    /**
     * goodsCount and gross are stored values and neither is computed from goodsDetailBean_S. A
     * caller that adds goods must update them itself if they are to match.
     */
    int goodsCount;
    String gross;

    public String getGross() {
        return gross;
    }

    public ConfirmOrderDataBean setGross(String gross) {
        this.gross=gross;
        return this;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public ConfirmOrderDataBean setGoodsCount(int goodsCount) {
        this.goodsCount=goodsCount;
        return this;
    }

    public String getDaoHuoDate() {
        return daoHuoDate;
    }

    public ConfirmOrderDataBean setDaoHuoDate(String daoHuoDate) {
        this.daoHuoDate=daoHuoDate;
        return this;
    }

    /**
     * These ArrayLists are created eagerly; they accept duplicates and null entries and keep
     * insertion order.
     */
    List<GoodsDetailBean>goodsDetailBean_S =new ArrayList<>();
    List<CouponTestBean>Coupon_S=new ArrayList<>();
    List<DeliveryWayTestBean>DeliveryWay_S=new ArrayList<>();

    public void addGoodsDetailBean_S(GoodsDetailBean goodsDetailBean) {
        this.goodsDetailBean_S.add(goodsDetailBean);
    }
    public List<GoodsDetailBean> getGoodsDetailBean_S() {
        return goodsDetailBean_S;
    }

    public void addDeliveryWay_S(DeliveryWayTestBean deliveryWayTestBean) {
        this.DeliveryWay_S.add(deliveryWayTestBean);
    }

    public List<DeliveryWayTestBean> getDeliveryWay_S() {
        return DeliveryWay_S;
    }

    public void addCoupon_S(CouponTestBean couponTestBean) {
        this.Coupon_S.add(couponTestBean);
    }

    public List<CouponTestBean> getCoupon_S() {
        return Coupon_S;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public ConfirmOrderDataBean setCustomerMessage(String customerMessage) {
        this.customerMessage=customerMessage;
        return this;
    }

    public long getDistributionWayid() {
        return distributionWayid;
    }

    public ConfirmOrderDataBean setDistributionWayid(long distributionWayid) {
        this.distributionWayid=distributionWayid;
        return this;
    }

    public String getDistributionWayName() {
        return distributionWayName;
    }

    public ConfirmOrderDataBean setDistributionWayName(String distributionWayName) {
        this.distributionWayName=distributionWayName;
        return this;
    }

    public String getWholesaler() {
        return wholesaler;
    }

    public ConfirmOrderDataBean setWholesaler(String wholesaler) {
        this.wholesaler=wholesaler;
        return this;
    }

    public long getWholesalerId() {
        return wholesalerId;
    }

    public ConfirmOrderDataBean setWholesalerId(long wholesalerId) {
        this.wholesalerId=wholesalerId;
        return this;
    }
}
