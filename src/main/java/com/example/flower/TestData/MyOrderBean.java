/*
 * Read-only holder for an order's id, type id, type name and count of inventory kinds. Its fields
 * are package-private and have getters only.
 */
package com.example.flower.TestData;

public class MyOrderBean {
    long orderId;
    int orderTypeId;
    String orderTypeName;
    int orderInventoryKindCount;

    public long getOrderId() {
        return orderId;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public int getOrderInventoryKindCount() {
        return orderInventoryKindCount;
    }
}
