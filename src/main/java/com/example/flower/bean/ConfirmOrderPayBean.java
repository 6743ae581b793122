/*
 * Outgoing payload for paying a confirmed order: amounts per store in listMoney, chosen coupon
 * cards in cardList, and the cart id string. Every class here has setters only, and nothing here
 * reads the fields back.
 */
package com.example.flower.bean;

import java.util.List;

public class ConfirmOrderPayBean {
    List<CardList> cardList;
    List<ListMoney> listMoney;
    /**
     * A single string; its format is set by whoever fills it, not here.
     */
    String cartIdStr;

    public void setCardList(List<CardList> cardList) {
        this.cardList = cardList;
    }

    public void setListMoney(List<ListMoney> listMoney) {
        this.listMoney = listMoney;
    }

    public void setCartIdStr(String cartIdStr) {
        this.cartIdStr = cartIdStr;
    }

    /**
     * One selected card, identified by card_id and code, with the storeId it belongs to.
     */
    public static class CardList {
        String card_id;
        String code;
        String storeId;

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Per-store amounts and delivery details, stored as strings exactly as given, with no parsing
     * or totalling done here.
     */
    public static class ListMoney {
        String storeId;
        String moneyTotal;
        String message;
        String deliverName;
        String postage;
        boolean isCanOfflinePay;

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setMoneyTotal(String moneyTotal) {
            this.moneyTotal = moneyTotal;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDeliverName(String deliverName) {
            this.deliverName = deliverName;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        /**
         * The setter name follows the field, so it is setIsCanOfflinePay rather than
         * setCanOfflinePay.
         */
        public void setIsCanOfflinePay(boolean isCanOfflinePay) {
            this.isCanOfflinePay = isCanOfflinePay;
        }
    }
}
