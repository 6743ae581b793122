/*
 * Outgoing payload for submitting goods to the cart: the user id plus the field jsonString, which
 * is a List of JsonString item objects rather than a string. The classes have setters only, so
 * nothing here reads the values back.
 */
package com.example.flower.bean;

import java.util.List;

public class GoodShoppingCarSubmit {
    List<JsonString> jsonString;
    String userId;

    public void setJsonString(List<JsonString> jsonString) {
        this.jsonString = jsonString;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * One submitted item: count, goodsId, price as a double, and storeId.
     */
    public static class JsonString {
        int count;
        String goodsId;
        double price;
        String storeId;

        public void setCount(int count) {
            this.count = count;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
