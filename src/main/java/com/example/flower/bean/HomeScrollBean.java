/*
 * Title and note pair read from JSON by matching field names.
 */
package com.example.flower.bean;

public class HomeScrollBean {
    String title;
    String note;

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }
}
