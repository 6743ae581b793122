/*
 * Holds one evaluation record with its replies. Scalar values are set through setters that return
 * this, and replies are appended through addReplyBean_S, which returns void. The reply list exists
 * from construction and getReplyBean_S returns it directly, so callers see, and can change, the
 * bean's own list.
 */
package com.example.flower.TestData;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDataBean {
    long evaluateId;
    String evaluateContend;
    int starNumber;
    String phoneNumber;
    String evaluateDate;
    /**
     * The fully qualified name selects com.example.flower.bean.ReplyBean rather than the ReplyBean
     * in this package. A plain ReplyBean here would resolve to the same-package class instead.
     */
    List<com.example.flower.bean.ReplyBean> ReplyBean_S=new ArrayList<>();

    public List<com.example.flower.bean.ReplyBean> getReplyBean_S() {
        return ReplyBean_S;
    }

    public void addReplyBean_S(com.example.flower.bean.ReplyBean replyBean) {
        ReplyBean_S.add(replyBean);
    }

    public String getEvaluateContend() {
        return evaluateContend;
    }

    public EvaluateDataBean setEvaluateContend(String evaluateContend) {
        this.evaluateContend=evaluateContend;
        return this;
    }

    public String getEvaluateDate() {
        return evaluateDate;
    }

    public EvaluateDataBean setEvaluateDate(String evaluateDate) {
        this.evaluateDate=evaluateDate;
        return this;
    }

    public long getEvaluateId() {
        return evaluateId;
    }

    public EvaluateDataBean setEvaluateId(long evaluateId) {
        this.evaluateId=evaluateId;
        return this;
    }

    public int getStarNumber() {
        return starNumber;
    }

    public EvaluateDataBean setStarNumber(int starNumber) {
        this.starNumber=starNumber;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public EvaluateDataBean setPhoneNumber(String phoneNumber) {
        this.phoneNumber=phoneNumber;
        return this;
    }
}
