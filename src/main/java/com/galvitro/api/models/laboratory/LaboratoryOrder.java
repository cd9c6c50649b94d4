/*
 * JPA entity tying one order line item to laboratory work through plain id strings for the order,
 * the item, the product and the patient, with testRunId null until set. LaboratoryMapStructMapper
 * condenses it to LabOrderBatchDto without the line item id or Meta.
 */
package com.galvitro.api.models.laboratory;

import com.galvitro.api.models.core.Meta;

import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The laboratory's work for one line item of a TEST product, later tied to a test run.
 */
@Entity
public class LaboratoryOrder {

	@Id
	private String id = UUID.randomUUID().toString();
	private String orderId;
	/**
	 * OrderLineItem.id is an ordinary column, so this reference is only as unique as the ids
	 * written into the line items.
	 */
	private String orderLineItemId;
	private String productId;
	private String patientId;
	private String testRunId;
	@Embedded
	private Meta meta = new Meta();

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
	public String getOrderLineItemId() {
		return orderLineItemId;
	}
	public void setOrderLineItemId(String orderLineItemId) {
		this.orderLineItemId = orderLineItemId;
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
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
