/*
 * Holds one test coupon: text fields that include two validity dates, an int type, a long id and
 * three boolean flags. Every setter stores its argument unchanged and returns this for chaining.
 * No method compares the dates or derives one flag from another, so isOverdue() returns whatever
 * was last set, regardless of the date strings.
 */
package com.example.flower.TestData;

/**
 * 测试数据，textdata的命名以test结尾
 * 存优惠券测试数据的bean
 */

public class CouponTestBean {
    String CouponPictureURL;
    String couponTypeName;
    String couponContend;
    String CouponAuthor;
    String EffectDateTo;
    String CouponCondition;
    String effectDateFrom;
    /**
     * couponType is a bare int with no constant or check limiting its values. couponTypeName is
     * set separately, so the two are not kept in step.
     */
    int couponType;
    long id;

    public String getCouponCondition() {
        return CouponCondition;
    }

    public CouponTestBean setCouponCondition(String couponCondition) {
        CouponCondition=couponCondition;
        return this;
    }

    /**
     * These accessors come before the ifReceive field declaration, which Java allows because a
     * method may use a field declared later in the class.
     */
    public boolean isIfReceive() {
        return ifReceive;
    }

    public CouponTestBean setIfReceive(boolean ifReceive) {
        this.ifReceive=ifReceive;
        return this;
    }

    /**
     * ifReceive relies on the default false, while ifUse and isOverdue spell out false, so all
     * three start false on a new coupon.
     */
    boolean ifReceive;
    boolean ifUse=false;
    boolean isOverdue=false;


    public String getEffectDateTo() {
        return EffectDateTo;
    }

    public CouponTestBean setEffectDateTo(String effectDateTo) {
        EffectDateTo=effectDateTo;
        return this;
    }

    public String getCouponAuthor() {
        return CouponAuthor;
    }

    public CouponTestBean setCouponAuthor(String couponAuthor) {
        CouponAuthor=couponAuthor;
        return this;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public CouponTestBean setCouponTypeName(String couponTypeName) {
        this.couponTypeName=couponTypeName;
        return this;
    }

    public String getCouponPictureURL() {
        return CouponPictureURL;
    }

    public CouponTestBean setCouponPictureURL(String couponPictureURL) {
        CouponPictureURL=couponPictureURL;
        return this;
    }

    public String getEffectDateFrom() {
        return effectDateFrom;
    }

    public CouponTestBean setEffectDateFrom(String effectDateFrom) {
        this.effectDateFrom=effectDateFrom;
        return this;
    }



    /**
     * The getter is named after the field, isOverdue, while its setter is setIsOverdue; both read
     * and write the same field.
     */
    public boolean isOverdue() {
        return isOverdue;
    }

    public CouponTestBean setIsOverdue(boolean overdue) {
        isOverdue=overdue;
        return this;
    }

    public String getCouponContend() {
        return couponContend;
    }

    public CouponTestBean setCouponContend(String couponContend) {
        this.couponContend=couponContend;
        return this;
    }

    public int getCouponType() {
        return couponType;
    }

    public CouponTestBean setCouponType(int couponType) {
        this.couponType=couponType;
        return this;
    }

    public long getId() {
        return id;
    }

    public CouponTestBean setId(long id) {
        this.id=id;
        return this;
    }

    public boolean isIfUse() {
        return ifUse;
    }

    public CouponTestBean setIfUse(boolean ifUse) {
        this.ifUse=ifUse;
        return this;
    }
}
