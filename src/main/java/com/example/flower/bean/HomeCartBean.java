/*
 * Holds a parsed cart response: a list of cart line items plus one delivery contact. Only count
 * has a setter, so the other values arrive by reflection, as when Gson reads a response into this
 * type. JSON keys must match field names unless @SerializedName names them.
 */
package com.example.flower.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCartBean {
    /**
     * The JSON keys orderCart_list and user fill these two fields by annotation, so the field
     * names themselves are not matched against the JSON.
     */
    @SerializedName("orderCart_list")
    List<HomeCartListBean> homeCartOrder;
    @SerializedName("user")
    HomeCartUser homeCartUser;

    public List<HomeCartListBean> getHomeCartOrder() {
        return homeCartOrder;
    }

    public HomeCartUser getHomeCartUser() {
        return homeCartUser;
    }

    public static class HomeCartUser {
        String name;
        String phone;
        String addr;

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

    public static class HomeCartListBean {
        String id;
        String storeId;
        String goodsName;
        String standerd;
        String storeName;
        float price;
        float price2;
        int count;
        int countNow;
        String arrivalTime;
        /**
         * Read as its own key, not computed from price and count, so setCount leaves it unchanged.
         */
        float goodsTotal;
        String goodsPath;
        int state;

        public String getId() {
            return id;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getStanderd() {
            return standerd;
        }

        public String getStoreName() {
            return storeName;
        }

        public float getPrice() {
            return price;
        }

        public float getPrice2() {
            return price2;
        }

        public int getCount() {
            return count;
        }

        /**
         * The one mutator on a line item; changing count here does not touch goodsTotal or
         * countNow.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getCountNow() {
            return countNow;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public float getGoodsTotal() {
            return goodsTotal;
        }

        public String getGoodsPath() {
            return goodsPath;
        }

        public int getState() {
            return state;
        }
    }
}
