/*
 * Holds one goods detail record as plain mutable fields. Fields are read through getters and
 * filled through setters that each return the same instance, so a record can be built in one
 * chained expression such as new AllGoodDetialBean().setGroupId(1L).setBuyNum(2). No setter
 * validates or converts its argument, and no method touches any field but its own, so fields can
 * be set in any order. Fields that are never set keep Java defaults: null for the strings and 0
 * for the int and long fields.
 */
package com.example.flower.TestData;

/**
 * The fields have no access modifier, so any class in this package can read or write them directly
 * without going through the setters.
 */
public class AllGoodDetialBean {
    String str_goods_item_sell;
    String str_goods_item_stock;
    String str_goods_item_shopName;
    /**
     * Kept as a String, like the price, stock, sell and date fields. Nothing here parses it, so
     * any formatting is left to whoever sets or reads it.
     */
    String str_goods_item_ratingBar;
    String str_goods_item_price;
    String str_goods_item_evaluate;
    String str_goods_item_date;
    int int_goods_rating;
    long groupId;
    /**
     * No bound is enforced on buyNum; setBuyNum(0) or setBuyNum(-1) is stored exactly as given.
     */
    int buyNum;
    String str_goods_item_attribution;

    public String getStr_goods_item_attribution() {
        return str_goods_item_attribution;
    }

    public AllGoodDetialBean setStr_goods_item_attribution(String str_goods_item_attribution) {
        this.str_goods_item_attribution=str_goods_item_attribution;
        return this;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public AllGoodDetialBean setBuyNum(int buyNum) {
        this.buyNum=buyNum;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public AllGoodDetialBean setGroupId(long groupId) {
        this.groupId=groupId;
        return this;
    }

    public int getInt_goods_rating() {
        return int_goods_rating;
    }

    public AllGoodDetialBean setInt_goods_rating(int int_goods_rating) {
        this.int_goods_rating=int_goods_rating;
        return this;
    }

    public String getStr_goods_item_date() {
        return str_goods_item_date;
    }

    public AllGoodDetialBean setStr_goods_item_date(String str_goods_item_date) {
        this.str_goods_item_date=str_goods_item_date;
        return this;
    }

    public String getStr_goods_item_evaluate() {
        return str_goods_item_evaluate;
    }

    public AllGoodDetialBean setStr_goods_item_evaluate(String str_goods_item_evaluate) {
        this.str_goods_item_evaluate=str_goods_item_evaluate;
        return this;
    }

    public String getStr_goods_item_price() {
        return str_goods_item_price;
    }

    public AllGoodDetialBean setStr_goods_item_price(String str_goods_item_price) {
        this.str_goods_item_price=str_goods_item_price;
        return this;
    }

    public String getStr_goods_item_ratingBar() {
        return str_goods_item_ratingBar;
    }

    public AllGoodDetialBean setStr_goods_item_ratingBar(String str_goods_item_ratingBar) {
        this.str_goods_item_ratingBar=str_goods_item_ratingBar;
        return this;
    }

    public String getStr_goods_item_shopName() {
        return str_goods_item_shopName;
    }

    public AllGoodDetialBean setStr_goods_item_shopName(String str_goods_item_shopName) {
        this.str_goods_item_shopName=str_goods_item_shopName;
        return this;
    }

    public String getStr_goods_item_stock() {
        return str_goods_item_stock;
    }

    public AllGoodDetialBean setStr_goods_item_stock(String str_goods_item_stock) {
        this.str_goods_item_stock=str_goods_item_stock;
        return this;
    }

    public String getStr_goods_item_sell() {
        return str_goods_item_sell;
    }

    public AllGoodDetialBean setStr_goods_item_sell(String str_goods_item_sell) {
        this.str_goods_item_sell=str_goods_item_sell;
        return this;
    }
}
