/*
 * Represents one goods summary row as strings, plus three local fields: StoreCount, isloaded and
 * Expand. The local fields start at 0 and false and change only through their setters, so an item
 * can track whether it is expanded or loaded apart from the data it was filled with. Nothing links
 * Expand to isloaded, so the code that expands an item decides whether loading comes first.
 */
package com.example.flower.bean;

public class GoodsOverViewBean {

    String flowerId;
    String goodsname;
    String id;
    /**
     * minPrice, pageView and soldCountMonth are strings, so sorting or summing them needs parsing
     * first.
     */
    String minPrice;
    String name;
    String pageView;
    String path;
    String soldCountMonth;
    String standerd;
    String typeId;

    public String getFlowerId() {
        return flowerId;
    }

    public void setFlowerId(String flowerId) {
        this.flowerId = flowerId;
    }

    public int getStoreCount() {
        return StoreCount;
    }

    public void setStoreCount(int storeCount) {
        StoreCount = storeCount;
    }

    /**
     * These starting values of 0 and false apply when the object comes from the default
     * constructor.
     */
    int StoreCount=0;
    boolean isloaded=false;
    boolean Expand = false;
    public boolean isExpand() {
        return Expand;
    }
    public void setExpand(boolean expand) {
        Expand = expand;
    }


    public boolean isloaded() {
        return isloaded;
    }

    public void setIsloaded(boolean loaded) {
        isloaded = loaded;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSoldCountMonth() {
        return soldCountMonth;
    }

    public void setSoldCountMonth(String soldCountMonth) {
        this.soldCountMonth = soldCountMonth;
    }

    public String getStanderd() {
        return standerd;
    }

    public void setStanderd(String standerd) {
        this.standerd = standerd;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
