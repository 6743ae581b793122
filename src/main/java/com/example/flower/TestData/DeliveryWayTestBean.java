/*
 * Holds an int id and a name for one delivery option. Unlike the other beans here, its setters
 * return void, so calls cannot be chained.
 */
package com.example.flower.TestData;

public class DeliveryWayTestBean {
    int DeliveryWayId;
    String DeliveryWayName;

    public int getDeliveryWayId() {
        return DeliveryWayId;
    }

    public void setDeliveryWayId(int deliveryWayId) {
        DeliveryWayId = deliveryWayId;
    }

    public String getDeliveryWayName() {
        return DeliveryWayName;
    }

    public void setDeliveryWayName(String deliveryWayName) {
        DeliveryWayName = deliveryWayName;
    }
}
