/*
 * One order record with store fields, String totals and a list of DetailList items, read from JSON
 * by field name. It also carries an isselect flag that code can set after parsing. All amounts and
 * counts stay Strings as received.
 */
package com.example.flower.bean;

import java.util.List;

public class MyOrderSemiBean {
    String id;
    String code;
    String storeId;
    String storeName;
    String storePhone;
    String allTotal;
    String freightTotal;
    String buyTime;
    List<DetailList> detailList;
    /**
     * Boxed, so it stays null until setIsselect runs or the JSON carries the key. Unboxing it in a
     * condition before then throws NullPointerException.
     */
    Boolean isselect;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getAllTotal() {
        return allTotal;
    }

    public String getFreightTotal() {
        return freightTotal;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public List<DetailList> getDetailList() {
        return detailList;
    }

    public Boolean getIsselect() {
        return isselect;
    }

    /**
     * The only setter in this file, so selection is the one value changed after parsing.
     */
    public void setIsselect(Boolean isselect) {
        this.isselect = isselect;
    }

    public static class DetailList {
        String id;
        String goodsName;
        String goodsPath;
        String arrivalTime;
        String price;
        String count;
        String goodsTotal;
        /**
         * state and status are separate keys and fields; neither is derived from the other.
         */
        String state;
        String status;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPath() {
            return goodsPath;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public String getPrice() {
            return price;
        }

        public String getCount() {
            return count;
        }

        public String getGoodsTotal() {
            return goodsTotal;
        }

        public String getState() {
            return state;
        }

        public String getStatus() {
            return status;
        }
    }
}
