/*
 * Parsed order detail: a contact block and an order whose detail_S list holds one Detail per item.
 * Every value, amounts and counts included, is kept as a String exactly as received. Nothing has a
 * setter, so the object is only filled by reflection from JSON whose keys match the field names.
 */
package com.example.flower.bean;

import java.util.List;

public class MyOrderListDetailBean {
    /**
     * Resolves to the nested User below, not com.example.flower.bean.User in the same package,
     * because a member class shadows the package-level type inside this class.
     */
    User user;
    OrderMain orderMain;

    public User getUser() {
        return user;
    }

    public OrderMain getOrderMain() {
        return orderMain;
    }

    public static class User {
        String personName;
        String phone;
        String addr;

        public String getPersonName() {
            return personName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddr() {
            return addr;
        }
    }

    public static class OrderMain {
        String id;
        /**
         * Totals, payTime and every Detail field are Strings. Arithmetic on them needs parsing
         * first, which throws NumberFormatException on a non-numeric value.
         */
        String freightTotal;
        String couponTotal;
        String payTotal;
        String payTime;
        /**
         * Matched to the JSON key detail_S exactly, case and underscore included; null when that
         * key is absent.
         */
        List<Detail> detail_S;

        public String getId() {
            return id;
        }

        public String getFreightTotal() {
            return freightTotal;
        }

        public String getCouponTotal() {
            return couponTotal;
        }

        public String getPayTotal() {
            return payTotal;
        }

        public String getPayTime() {
            return payTime;
        }

        public List<Detail> getDetail_S() {
            return detail_S;
        }

        public static class Detail {
            String id;
            String storeId;
            String storeName;
            String goodsPath;
            String goodsName;
            String goodsCode;
            String price;
            String count;
            String state;

            public String getId() {
                return id;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getGoodsPath() {
                return goodsPath;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public String getPrice() {
                return price;
            }

            public String getCount() {
                return count;
            }

            public String getState() {
                return state;
            }
        }
    }
}
