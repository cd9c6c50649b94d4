/*
 * Embeddable value stored as rows of the owning Checkout's or Order's collection table; its id
 * field is an ordinary column, not a key.
 */
package com.galvitro.api.models.commerce;

import javax.persistence.Embeddable;

/**
 * A quantity of one product in a checkout or an order.
 */
@Embeddable
public class OrderLineItem {

	private String id;
	private String productId;
	/**
	 * A primitive int, so a missing quantity reads as 0; no range check forbids zero or negative
	 * counts.
	 */
	private int quantity;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
