/*
 * Models one store group in a shopping list: a Map header with a store name and count, a list of
 * MapDetail goods rows, and a total_money figure. Gson fills map from the key map, MapDetail_S
 * from map_list and total_money from its own name. Both nested classes are static, so they can be
 * created without an outer instance. total_money is stored as given, and nothing here sums price
 * times BuyNum over the rows, so any caller that changes a row's BuyNum has to update the total
 * itself.
 */
package com.example.flower.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//类似的项的Bean
public class ShoppingInStoreBean {
    /**
     * This nested Map has the same simple name as java.util.Map. Within this file Map means this
     * class, so using the collection type here would need its full name.
     */
    public static class Map{
        /**
         * count here is a String, while MapDetail keeps its count value as the int BuyNum.
         */
        String count;
        String storeName;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
    /**
     * Counts and speeds are ints and price is a double here, unlike GoodDetialBean, which keeps
     * countAll, countNow and price as strings. Moving values between the two needs conversion.
     */
    public static class MapDetail{
        int countAll;
        int countIng;

        int buyExpressSpeed;
        String goodsId;
        String goodsname;
        String storeId;
        int buyMatch;
        int buySendSpeed;
        int countNow;
        String path;
        String arrivalTime;
        double price;
        String name;
        String typeId;
        String id;
        String flowerId;
        String standerd;
        int soldCountMonth;

        /**
         * BuyNum reads the JSON key count and starts at 0 when the key is absent and the default
         * constructor is used.
         */
        @SerializedName("count")
        int BuyNum = 0;

        public int getBuyNum() {
            return BuyNum;
        }

        public void setBuyNum(int buyNum) {
            BuyNum = buyNum;
        }

        public String getFlowerId() {
            return flowerId;
        }

        public void setFlowerId(String flowerId) {
            this.flowerId = flowerId;
        }

        public int getCountAll() {
            return countAll;
        }

        public void setCountAll(int countAll) {
            this.countAll = countAll;
        }

        public int getCountIng() {
            return countIng;
        }

        public void setCountIng(int countIng) {
            this.countIng = countIng;
        }

        public int getBuySendSpeed() {
            return buySendSpeed;
        }

        public void setBuySendSpeed(int buySendSpeed) {
            this.buySendSpeed = buySendSpeed;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public int getBuyMatch() {
            return buyMatch;
        }

        public void setBuyMatch(int buyMatch) {
            this.buyMatch = buyMatch;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getCountNow() {
            return countNow;
        }

        public void setCountNow(int countNow) {
            this.countNow = countNow;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(String arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStanderd() {
            return standerd;
        }

        public void setStanderd(String standerd) {
            this.standerd = standerd;
        }

        public int getSoldCountMonth() {
            return soldCountMonth;
        }

        public void setSoldCountMonth(int soldCountMonth) {
            this.soldCountMonth = soldCountMonth;
        }

        public int getBuyExpressSpeed() {
            return buyExpressSpeed;
        }

        public void setBuyExpressSpeed(int buyExpressSpeed) {
            this.buyExpressSpeed = buyExpressSpeed;
        }
    }

//每项的属性
    @SerializedName("map")
    Map map;
    /**
     * The field name MapDetail_S differs from its key, so only this annotation links it to
     * map_list. Without it, the list would stay null after parsing.
     */
    @SerializedName("map_list")
    List<MapDetail> MapDetail_S;
    /**
     * total_money has no annotation, so its JSON key is its own name. It defaults to 0.0.
     */
    double total_money;

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public List<MapDetail> getMapDetail_S() {
        return MapDetail_S;
    }

    /**
     * Keeps the caller's list object itself, so rows added to that list later also appear here.
     */
    public void setMapDetail_S(List<MapDetail> mapDetail_S) {
        MapDetail_S = mapDetail_S;
    }


}
