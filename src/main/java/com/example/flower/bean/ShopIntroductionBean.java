/*
 * Parsed shop record: an int state plus an Info block of six Strings, filled from JSON by field
 * name.
 */
package com.example.flower.bean;

public class ShopIntroductionBean {
    int state;
    Info info;

    public int getState() {
        return state;
    }

    /**
     * setState lets state change after parsing; info has no setter and stays as read, or null when
     * absent.
     */
    public void setState(int state) {
        this.state = state;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        String path;
        String storeName;
        String monthsale;
        String mainPro;
        String addr;
        String businessHours;

        public String getPath() {
            return path;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getMonthsale() {
            return monthsale;
        }

        public String getMainPro() {
            return mainPro;
        }

        public String getAddr() {
            return addr;
        }

        public String getBusinessHours() {
            return businessHours;
        }
    }
}
