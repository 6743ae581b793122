/*
 * Data for the order confirmation step: lists of stores, delivery options, coupon cards and cart
 * lines, plus one receiver. The top-level class, Store and Receiver expose getters only; Deliver,
 * Card and OrderCart also have setters, so those parts can be edited after they are filled. Each
 * field not supplied stays at its Java default: null for objects, 0 for numbers, false for
 * booleans.
 */
package com.example.flower.bean;

import java.util.List;

public class ConfirmOrderSeimBean {
    /**
     * The suffixes differ (_S on three lists, _s on deliver_s), and the getters copy them exactly,
     * for example getDeliver_s.
     */
    List<Store> store_S;
    List<Deliver> deliver_s;
    List<Card> card_S;
    List<OrderCart> orderCart_S;
    /**
     * A single object rather than a list, unlike the other fields; it is null if never set.
     */
    Receiver receiver;

    public List<Store> getStore_S() {
        return store_S;
    }

    public List<Deliver> getDeliver_s() {
        return deliver_s;
    }

    public List<Card> getCard_S() {
        return card_S;
    }

    public List<OrderCart> getOrderCart_S() {
        return orderCart_S;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    /**
     * Read-only store summary. canOfflinePay is an int, while ConfirmOrderPayBean.ListMoney takes
     * a boolean, so whoever copies it across has to convert it; this class defines no mapping.
     */
    public static class Store {
        String storeId;
        String arrivalTime;
        int canOfflinePay;
        String storeName;

        public String getStoreId() {
            return storeId;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public int getCanOfflinePay() {
            return canOfflinePay;
        }

        public String getStoreName() {
            return storeName;
        }
    }

    /**
     * One delivery option with upper-case field names that the getters and setters keep as they
     * are (getDHTIME, getFREIGHT, getFREIGHTFREE, getID). Freight values are strings, so any fee
     * comparison or sum needs parsing first; nothing here does that.
     */
    public static class Deliver {
        String DHTIME;
        String FREIGHT;
        String FREIGHTFREE;
        String ID;
        String sendType;
        String name;

        public String getDHTIME() {
            return DHTIME;
        }

        public void setDHTIME(String DHTIME) {
            this.DHTIME = DHTIME;
        }

        public String getFREIGHT() {
            return FREIGHT;
        }

        public void setFREIGHT(String FREIGHT) {
            this.FREIGHT = FREIGHT;
        }

        public String getFREIGHTFREE() {
            return FREIGHTFREE;
        }

        public void setFREIGHTFREE(String FREIGHTFREE) {
            this.FREIGHTFREE = FREIGHTFREE;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getSendType() {
            return sendType;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A coupon card mixing value types. reduce_cost, discount and least_cost are doubles, while
     * the timestamps, fixed terms and start or end dates are strings with no format checked here.
     * card_type and type are separate fields, and so are id, mainId and card_id.
     */
    public static class Card {
        String begin_timestamp;
        String end_timestamp;
        String type;
        String id;
        String fixed_term;
        String fixed_begin_term;
        String mainId;
        String code;
        String sub_title;
        String startDate;
        String endDate;
        /**
         * Kept as a double here, while CouponDetialBean and CouponListBean hold reduce_cost as a
         * String, so moving a value between them needs conversion.
         */
        double reduce_cost;
        double discount;
        String title;
        String card_type;
        String card_id;
        double least_cost;
        String storeName;
        /**
         * Defaults to false, so every card starts unselected until setIfselected(true) is called.
         */
        boolean ifselected;

        public String getBegin_timestamp() {
            return begin_timestamp;
        }

        public void setBegin_timestamp(String begin_timestamp) {
            this.begin_timestamp = begin_timestamp;
        }

        public String getEnd_timestamp() {
            return end_timestamp;
        }

        public void setEnd_timestamp(String end_timestamp) {
            this.end_timestamp = end_timestamp;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFixed_term() {
            return fixed_term;
        }

        public void setFixed_term(String fixed_term) {
            this.fixed_term = fixed_term;
        }

        public String getFixed_begin_term() {
            return fixed_begin_term;
        }

        public void setFixed_begin_term(String fixed_begin_term) {
            this.fixed_begin_term = fixed_begin_term;
        }

        public String getMainId() {
            return mainId;
        }

        public void setMainId(String mainId) {
            this.mainId = mainId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public double getReduce_cost() {
            return reduce_cost;
        }

        public void setReduce_cost(double reduce_cost) {
            this.reduce_cost = reduce_cost;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public double getLeast_cost() {
            return least_cost;
        }

        public void setLeast_cost(double least_cost) {
            this.least_cost = least_cost;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public boolean isIfselected() {
            return ifselected;
        }

        public void setIfselected(boolean ifselected) {
            this.ifselected = ifselected;
        }
    }

    /**
     * One cart line with store, goods and distributor ids, two prices, two counts, a goods total
     * and two int flags. Every value is stored exactly as set; nothing here derives goodsTotal
     * from price and count or checks one against the other.
     */
    public static class OrderCart {
        String id;
        String storeName;
        String storeId;
        String goodsId;
        String distributorId;
        double cartPrice;
        int count;
        /**
         * Separate from count; no method here relates the two, so a caller that changes one leaves
         * the other as it was.
         */
        int countNow;
        double price;
        double goodsTotal;
        /**
         * Both are ints with no named constants, so the meaning of each value is fixed outside
         * this class.
         */
        int isSale;
        int state;
        String path;
        String goodsName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getDistributorId() {
            return distributorId;
        }

        public void setDistributorId(String distributorId) {
            this.distributorId = distributorId;
        }

        public double getCartPrice() {
            return cartPrice;
        }

        public void setCartPrice(double cartPrice) {
            this.cartPrice = cartPrice;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCountNow() {
            return countNow;
        }

        public void setCountNow(int countNow) {
            this.countNow = countNow;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(double goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public int getIsSale() {
            return isSale;
        }

        public void setIsSale(int isSale) {
            this.isSale = isSale;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }

    /**
     * Read-only receiver details: avatar URL, name, phone and address, all strings.
     */
    public static class Receiver {
        String headimgurl;
        String name;
        String phone;
        String addr;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddr() {
            return addr;
        }
    }
}
