/*
 * Holds one reply's int id, text and date through setters that return this, for chaining. It
 * shares its simple name with com.example.flower.bean.ReplyBean, which is the type
 * EvaluateDataBean stores.
 */
package com.example.flower.TestData;

public class ReplyBean {
    int replyId;
    String replyContend;
    String replyDate;

    public String getReplyContend() {
        return replyContend;
    }

    public ReplyBean setReplyContend(String replyContend) {
        this.replyContend=replyContend;
        return this;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public ReplyBean setReplyDate(String replyDate) {
        this.replyDate=replyDate;
        return this;
    }

    public int getReplyId() {
        return replyId;
    }

    public ReplyBean setReplyId(int replyId) {
        this.replyId=replyId;
        return this;
    }
}
