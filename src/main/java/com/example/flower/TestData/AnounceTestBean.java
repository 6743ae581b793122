/*
 * Holds four text values for one test announcement, each set through a setter that returns the
 * same instance so calls can be chained, e.g. new
 * AnounceTestBean().setAnounceName("n").setAnounceDate("d"). The date stays an unparsed String,
 * and any value left unset reads back as null.
 */
package com.example.flower.TestData;

/**
 * Anouncebean
 * 测试数据，textdata的命名以test结尾
 * 存桌面通知测试数据的bean
 */

public class AnounceTestBean {

    String AnounceName;
    String Anouncedescription;
    String AnouncePicUrl;
    String AnounceDate;

    public String getAnounceDate() {
        return AnounceDate;
    }

    public AnounceTestBean setAnounceDate(String anounceDate) {
        AnounceDate=anounceDate;
        return this;
    }

    public String getAnouncedescription() {
        return Anouncedescription;
    }

    public AnounceTestBean setAnouncedescription(String anouncedescription) {
        Anouncedescription=anouncedescription;
        return this;
    }

    public String getAnounceName() {
        return AnounceName;
    }

    public AnounceTestBean setAnounceName(String anounceName) {
        AnounceName=anounceName;
        return this;
    }

    public String getAnouncePicUrl() {
        return AnouncePicUrl;
    }

    public AnounceTestBean setAnouncePicUrl(String anouncePicUrl) {
        AnouncePicUrl=anouncePicUrl;
        return this;
    }
}
