/*
 * Parsed shop rating data: an OrderAppraise with one float rate and three int scores, a list of
 * Praise entries, and a separate count. The two setters let code replace the summary or the list
 * after parsing. Keys with underscores, such as reply_time, must match the field names exactly.
 */
package com.example.flower.bean;

import java.util.List;

public class ShopEvaluateBean {
    OrderAppraise orderAppraise;
    List<Praise> praiseList;
    /**
     * Read as its own key, so it need not equal praiseList's size, and setPraiseList does not
     * update it.
     */
    int appraisecount;

    public OrderAppraise getOrderAppraise() {
        return orderAppraise;
    }

    public void setOrderAppraise(OrderAppraise orderAppraise) {
        this.orderAppraise = orderAppraise;
    }

    public List<Praise> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<Praise> praiseList) {
        this.praiseList = praiseList;
    }

    public int getAppraisecount() {
        return appraisecount;
    }

    public static class OrderAppraise {
        /**
         * Key high_prise_rate must match exactly; it is a float, unlike the three int scores
         * beside it.
         */
        float high_prise_rate;
        int buyExpressSpeed;
        int buyMatch;
        int buySendSpeed;

        public float getHigh_prise_rate() {
            return high_prise_rate;
        }

        public int getBuyExpressSpeed() {
            return buyExpressSpeed;
        }

        public int getBuyMatch() {
            return buyMatch;
        }

        public int getBuySendSpeed() {
            return buySendSpeed;
        }
    }

    public static class Praise {
        int buyRank;
        String phone;
        String buyNotes;
        String createTime;
        String backNotes;
        /**
         * Both time fields are Strings as received; no date parsing happens here.
         */
        String reply_time;

        public int getBuyRank() {
            return buyRank;
        }

        public String getPhone() {
            return phone;
        }

        public String getBuyNotes() {
            return buyNotes;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBackNotes() {
            return backNotes;
        }

        public String getReply_time() {
            return reply_time;
        }
    }
}
