/*
 * Target of LaboratoryMapStructMapper.orderToOrderLabBatchDtos: each property name matches a
 * LaboratoryOrder field, so MapStruct copies them through these setters, while orderLineItemId and
 * meta are not carried.
 */
package com.galvitro.api.dto.models.laboratory;

/**
 * A laboratory order condensed for listings.
 */
public class LabOrderBatchDto {

    private String id;
    private String orderId;
    private String productId;
    private String patientId;
    /**
     * Copied as is, so it stays null for a laboratory order that has no test run id yet.
     */
    private String testRunId;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getPatientId() {
        return patientId;
    }
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
    public String getTestRunId() {
        return testRunId;
    }
    public void setTestRunId(String testRunId) {
        this.testRunId = testRunId;
    }
}
