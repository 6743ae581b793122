/*
 * Holds the data for one order-confirmation view as plain fields with getters and setters: the
 * cart, card and deliver lists, the store and arrival details, the default card and deliver
 * entries, and the money figures. No method computes anything. Every value, including totalPrice,
 * is only what a caller last set, so nothing here derives totals from the lists.
 */
package com.example.flower.bean;

import java.util.List;

//确认订单bean。使用于列表集合封装和map
public class ConfirmOrderBean {
    /**
     * The three list fields hold element types nested in ConfirmOrderSeimBean. They stay null
     * until their setters run, so readers of these lists should expect null.
     */
    List<ConfirmOrderSeimBean.OrderCart> orderCart_S;
    List<ConfirmOrderSeimBean.Card> card_S;
    List<ConfirmOrderSeimBean.Deliver> deliver_s;
    String maiJiaLiuYan;
    String storeName;
    String storeId;
    String arrivalTime;

    /**
     * goodsTotal is an int with no range check and stays 0 when never set.
     */
    int goodsTotal;
    /**
     * defaultDeliverName and defaultDeliverId form a pair for the default deliver entry. Nothing
     * ties them to an element of deliver_s, so keep both in step when changing one.
     */
    String defaultDeliverName;
    String defaultDeliverId;

    /**
     * The defaultCard fields and cardReducePrice are set one by one, and none of them is checked
     * against card_S.
     */
    String defaultCard_id;
    String defaultCardCode;
    String defaultCardTitle;
    double cardReducePrice;//优惠券金额

    /**
     * totalPrice and deliverPrice are stored as given. No method adds deliverPrice or subtracts
     * cardReducePrice, so the code that sets totalPrice decides whether those amounts are
     * included.
     */
    double totalPrice;
    double deliverPrice;

    //是否展示货到付款的判断依据
    int canOfflinePay;

    public String getDefaultCardTitle() {
        return defaultCardTitle;
    }

    public void setDefaultCardTitle(String defaultCardTitle) {
        this.defaultCardTitle = defaultCardTitle;
    }

    public double getCardReducePrice() {
        return cardReducePrice;
    }

    public void setCardReducePrice(double cardReducePrice) {
        this.cardReducePrice = cardReducePrice;
    }

    public String getDefaultCard_id() {
        return defaultCard_id;
    }

    public void setDefaultCard_id(String defaultCard_id) {
        this.defaultCard_id = defaultCard_id;
    }

    public String getDefaultCardCode() {
        return defaultCardCode;
    }

    public void setDefaultCardCode(String defaultCardCode) {
        this.defaultCardCode = defaultCardCode;
    }

    public double getDeliverPrice() {
        return deliverPrice;
    }

    public void setDeliverPrice(double deliverPrice) {
        this.deliverPrice = deliverPrice;
    }

    public String getDefaultDeliverName() {
        return defaultDeliverName;
    }

    public void setDefaultDeliverName(String defaultDeliverName) {
        this.defaultDeliverName = defaultDeliverName;
    }

    public String getDefaultDeliverId() {
        return defaultDeliverId;
    }

    public void setDefaultDeliverId(String defaultDeliverId) {
        this.defaultDeliverId = defaultDeliverId;
    }

    public int getCanOfflinePay() {
        return canOfflinePay;
    }

    public void setCanOfflinePay(int canOfflinePay) {
        this.canOfflinePay = canOfflinePay;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMaiJiaLiuYan() {
        return maiJiaLiuYan;
    }

    public void setMaiJiaLiuYan(String maiJiaLiuYan) {
        this.maiJiaLiuYan = maiJiaLiuYan;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public void setGoodsTotal(int goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<ConfirmOrderSeimBean.OrderCart> getOrderCart_S() {
        return orderCart_S;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getOrderCart_S.
     */
    public void setOrderCart_S(List<ConfirmOrderSeimBean.OrderCart> orderCart_S) {
        this.orderCart_S = orderCart_S;
    }

    public List<ConfirmOrderSeimBean.Card> getCard_S() {
        return card_S;
    }

    public void setCard_S(List<ConfirmOrderSeimBean.Card> card_S) {
        this.card_S = card_S;
    }

    public List<ConfirmOrderSeimBean.Deliver> getDeliver_s() {
        return deliver_s;
    }

    public void setDeliver_s(List<ConfirmOrderSeimBean.Deliver> deliver_s) {
        this.deliver_s = deliver_s;
    }
}
