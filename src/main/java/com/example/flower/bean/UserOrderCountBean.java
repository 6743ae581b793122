/*
 * Two ints read from JSON; an absent key leaves 0.
 */
package com.example.flower.bean;

public class UserOrderCountBean {
    int state;
    int count;

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }
}
