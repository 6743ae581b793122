/*
 * Wraps one list of entries of four Strings each, filled from JSON by field name.
 */
package com.example.flower.bean;

import java.util.List;

public class MyIntegeralBean {
    /**
     * Null, not empty, when the integralDetail key is absent, so code that iterates it must check
     * first.
     */
    List<IntegralDetail> integralDetail;

    public List<IntegralDetail> getIntegralDetail() {
        return integralDetail;
    }

    public static class IntegralDetail {
        String integral;
        String code;
        String time;
        String type;

        public String getIntegral() {
            return integral;
        }

        public String getCode() {
            return code;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
