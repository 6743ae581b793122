/*
 * Holds one reply: a date string, a content string and an int id. Each setter returns this, so a
 * reply can be built in one chain, e.g. new ReplyBean().setReplyId(1).setReplyContend(text).
 */
package com.example.flower.bean;

public class ReplyBean {
    String replyDate;
    String replyContend;
    /**
     * replyId defaults to 0 when it is never set.
     */
    int replyId;

    public String getReplyContend() {
        return replyContend;
    }

    public ReplyBean setReplyContend(String replyContend) {
        this.replyContend = replyContend;return this;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public ReplyBean setReplyDate(String replyDate) {
        this.replyDate = replyDate;return this;
    }

    public int getReplyId() {
        return replyId;
    }

    public ReplyBean setReplyId(int replyId) {
        this.replyId = replyId;return this;
    }
}
