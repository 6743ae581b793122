/*
 * Read-only filter option with an id, a name and an int hxpx.
 */
package com.example.flower.bean;

public class GoodsFlowerFilterConditionBean {
    String id;
    String name;
    int hxpx;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHxpx() {
        return hxpx;
    }
}
