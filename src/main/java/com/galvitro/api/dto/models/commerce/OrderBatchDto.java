/*
 * Target of CommerceMapStructMapper: its four properties match Order's by name, so MapStruct fills
 * them through the setters, while items, carrier, provider, checkout, payment and meta are left
 * out of listings.
 */
package com.galvitro.api.dto.models.commerce;

import com.galvitro.api.models.commerce.types.OrderType;

/**
 * An order condensed for listings.
 */
public class OrderBatchDto {

    private String id;
    private String patientId;
    /**
     * The same enum type as Order.type, so the value passes across without conversion.
     */
    private OrderType type;
    private String trackingNumber;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPatientId() {
        return patientId;
    }
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
    public OrderType getType() {
        return type;
    }
    public void setType(OrderType type) {
        this.type = type;
    }
    public String getTrackingNumber() {
        return trackingNumber;
    }
    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
