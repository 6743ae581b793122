/*
 * One read-only delivery detail entry: a creation time string and a mark text.
 */
package com.example.flower.bean;

public class DeliverDetialBean {
    String createTime;
    String mark;

    public String getCreateTime() {
        return createTime;
    }

    public String getMark() {
        return mark;
    }
}
