/*
 * Read-only pair of an area id and its display text.
 */
package com.example.flower.bean;

public class AreaBean {
    String id;
    String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
