/*
 * Wraps one public Personalstatus read from the key personalstatus. Its fields come from the keys
 * NAME, money, integral and headimgurl, case exact.
 */
package com.example.flower.bean;

public class PersonalCenterBean {
    public Personalstatus personalstatus;

    public static class Personalstatus {
        String NAME;
        String money;
        String integral;
        String headimgurl;

        public String getNAME() {
            return NAME;
        }

        public String getMoney() {
            return money;
        }

        /**
         * Lets money be replaced after parsing; the other fields stay as read.
         */
        public void setMoney(String money) {
            this.money = money;
        }

        public String getIntegral() {
            return integral;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
