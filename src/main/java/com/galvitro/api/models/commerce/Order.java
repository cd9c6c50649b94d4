/*
 * JPA entity in the orders table, since a table called order would clash with the SQL keyword;
 * line items load eagerly from order_line_items, Meta columns are embedded, and the type is stored
 * by enum name.
 */
package com.galvitro.api.models.commerce;

import com.galvitro.api.models.commerce.types.OrderType;
import com.galvitro.api.models.core.Meta;

import java.util.List;
import java.util.UUID;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A patient's order of products, with its shipping and payment references.
 */
@Entity
@Table(name = "orders")
public class Order {

	@Id
	private String id = UUID.randomUUID().toString();
	private String patientId;
	@Enumerated(EnumType.STRING)
	private OrderType type;
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "order_line_items")
	private List<OrderLineItem> items;
	/**
	 * Carrier and provider are held as plain id strings, not JPA relations, so nothing here checks
	 * that they exist or loads them.
	 */
	private String shippingCarrierId;
	private String fulfillmentProviderId;
	private String trackingNumber;
	/**
	 * The same kind of value as Checkout.token, which is how CheckoutRepository.findByToken finds
	 * the priced checkout behind this order.
	 */
	private String checkoutToken;
	private String paymentIntentId;
	@Embedded
	private Meta meta = new Meta();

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
	public List<OrderLineItem> getItems() {
		return items;
	}
	public void setItems(List<OrderLineItem> items) {
		this.items = items;
	}
	public String getShippingCarrierId() {
		return shippingCarrierId;
	}
	public void setShippingCarrierId(String shippingCarrierId) {
		this.shippingCarrierId = shippingCarrierId;
	}
	public String getFulfillmentProviderId() {
		return fulfillmentProviderId;
	}
	public void setFulfillmentProviderId(String fulfillmentProviderId) {
		this.fulfillmentProviderId = fulfillmentProviderId;
	}
	public String getTrackingNumber() {
		return trackingNumber;
	}
	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}
	public String getCheckoutToken() {
		return checkoutToken;
	}
	public void setCheckoutToken(String checkoutToken) {
		this.checkoutToken = checkoutToken;
	}
	public String getPaymentIntentId() {
		return paymentIntentId;
	}
	public void setPaymentIntentId(String paymentIntentId) {
		this.paymentIntentId = paymentIntentId;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
