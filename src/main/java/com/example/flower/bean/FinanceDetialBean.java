/*
 * Wraps a read-only list of finance records, each holding a money amount, a turnover number, an
 * order id, a creation time and a state. Every value is a string, so amounts and states are
 * compared or summed only after parsing by the caller.
 */
package com.example.flower.bean;

import java.util.List;

public class FinanceDetialBean {
    List<FinanceDetail> financeDetail_S;

    public List<FinanceDetail> getFinanceDetail_S() {
        return financeDetail_S;
    }

    /**
     * Getters only. The package-private fields can be written only from inside this package.
     */
    public static class FinanceDetail {
        String money;
        String turnoverNo;
        String orderId;
        String create_time;
        String state;

        public String getMoney() {
            return money;
        }

        public String getTurnoverNo() {
            return turnoverNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getState() {
            return state;
        }
    }
}
