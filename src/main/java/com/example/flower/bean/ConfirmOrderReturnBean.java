/*
 * Holds the result of an order submission as four string fields that are set and read without
 * conversion, so numeric values such as ordeje stay text and callers must parse them.
 */
package com.example.flower.bean;

public class ConfirmOrderReturnBean {
    String ordeje ;//订单总额
    /**
     * errcode has no default and is null until it is set.
     */
    String errcode;
    String ordercode;//单号
    String zfstate;//付款状态

    public String getOrdeje() {
        return ordeje;
    }

    public void setOrdeje(String ordeje) {
        this.ordeje = ordeje;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getZfstate() {
        return zfstate;
    }

    public void setZfstate(String zfstate) {
        this.zfstate = zfstate;
    }
}
