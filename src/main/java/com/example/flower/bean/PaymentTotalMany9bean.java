/*
 * Holds four payment values, three strings and the double ordejezf, each set and read unchanged.
 */
package com.example.flower.bean;

public class PaymentTotalMany9bean {

    String shopyue;
    String ordershowcode;
    /**
     * ordejezf is the only numeric field. It defaults to 0.0 when never set, while the string
     * fields stay null.
     */
    double ordejezf;
    String ordercode;

    public String getOrdershowcode() {
        return ordershowcode;
    }

    public void setOrdershowcode(String ordershowcode) {
        this.ordershowcode = ordershowcode;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public double getOrdejezf() {
        return ordejezf;
    }

    public void setOrdejezf(double ordejezf) {
        this.ordejezf = ordejezf;
    }

    public String getShopyue() {
        return shopyue;
    }

    public void setShopyue(String shopyue) {
        this.shopyue = shopyue;
    }
}
