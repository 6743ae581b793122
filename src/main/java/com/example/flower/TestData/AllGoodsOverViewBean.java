/*
 * Stores each value through a setter that returns this, so one entry can be filled in a single
 * chain, and no setter checks or converts its argument. Apart from the numeric groupId and
 * storeCount and the Expand flag, every value is kept as text, so the price, level and popularity
 * values must already be formatted by whoever sets them.
 */
package com.example.flower.TestData;

/**
 * 所有商品页面bean
 * 这儿是构建器模式bean的书写
 * 该文件存放全部商品所有一级item的数据的bean
 */

public class AllGoodsOverViewBean {
    String string_GoodName;
    long groupId;
    String string_ImageGoodsIntroduction;
    /**
     * These field names and their accessors use the spelling Atribute, while string_LeverAttribute
     * uses Attribute, so callers must match each spelling exactly.
     */
    String string_PriceAtribute;
    String string_LeverAttribute;
    String string_PopularityAtribute;
    String string_LeverUnitAtribute;
    /**
     * The field name is capitalized, so setExpand assigns it without this because the lowercase
     * parameter does not shadow it. It defaults to false, so isExpand() returns false on a fresh
     * bean until setExpand(true) is called.
     */
    boolean Expand;
    /**
     * Defaults to 0 and accepts any int, including negatives.
     */
    int storeCount;


    public int getStoreCount() {
        return storeCount;
    }

    public AllGoodsOverViewBean setStoreCount(int storeCount) {
        this.storeCount=storeCount;
        return this;
    }

    public boolean isExpand() {
        return Expand;
    }

    public AllGoodsOverViewBean setExpand(boolean expand) {
        Expand=expand;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public AllGoodsOverViewBean setGroupId(long groupId) {
        this.groupId=groupId;
        return this;
    }

    public String getString_GoodName() {
        return string_GoodName;
    }

    public AllGoodsOverViewBean setString_GoodName(String string_GoodName) {
        this.string_GoodName=string_GoodName;
        return this;
    }

    public String getString_ImageGoodsIntroduction() {
        return string_ImageGoodsIntroduction;
    }

    public AllGoodsOverViewBean setString_ImageGoodsIntroduction(String string_ImageGoodsIntroduction) {
        this.string_ImageGoodsIntroduction=string_ImageGoodsIntroduction;
        return this;
    }

    public String getString_LeverAttribute() {
        return string_LeverAttribute;
    }

    public AllGoodsOverViewBean setString_LeverAttribute(String string_LeverAttribute) {
        this.string_LeverAttribute=string_LeverAttribute;
        return this;
    }

    public String getString_LeverUnitAtribute() {
        return string_LeverUnitAtribute;
    }

    public AllGoodsOverViewBean setString_LeverUnitAtribute(String string_LeverUnitAtribute) {
        this.string_LeverUnitAtribute=string_LeverUnitAtribute;
        return this;
    }

    public String getString_PopularityAtribute() {
        return string_PopularityAtribute;
    }

    public AllGoodsOverViewBean setString_PopularityAtribute(String string_PopularityAtribute) {
        this.string_PopularityAtribute=string_PopularityAtribute;
        return this;
    }

    public String getString_PriceAtribute() {
        return string_PriceAtribute;
    }

    public AllGoodsOverViewBean setString_PriceAtribute(String string_PriceAtribute) {
        this.string_PriceAtribute=string_PriceAtribute;
        return this;
    }
}
