/*
 * Holds one goods entry's picture, number, unit price and attributes, all as Strings, through
 * chained setters that return this. Because goodsNumber and unitPrice are text, nothing here
 * multiplies them, so a caller that needs a total must parse both itself.
 */
package com.example.flower.TestData;

/**
 * 商品细节bean
 * 这儿是构建器模式bean的书写
 * 存确认订单中商品信息的bean
 */

public class GoodsDetailBean {
    String goodsPicture;
    String goodsNumber;
    String unitPrice;
    String attributes;

    public String getAttributes() {
        return attributes;
    }

    public GoodsDetailBean setAttributes(String attributes) {
        this.attributes=attributes;
        return this;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public GoodsDetailBean setGoodsNumber(String goodsNumber) {
        this.goodsNumber=goodsNumber;
        return this;
    }

    public String getGoodsPicture() {
        return goodsPicture;
    }

    public GoodsDetailBean setGoodsPicture(String goodsPicture) {
        this.goodsPicture=goodsPicture;
        return this;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public GoodsDetailBean setUnitPrice(String unitPrice) {
        this.unitPrice=unitPrice;
        return this;
    }

}
