/*
 * Holds only the item list behind a getter and setter pair, so a bean-property binder can fill it;
 * it carries no price, token or validation of its own.
 */
package com.galvitro.api.controllers.payloads;

import com.galvitro.api.models.commerce.OrderLineItem;

import java.util.List;

/**
 * The line items to price in a new checkout.
 */
public class CheckoutRequestPayload {

	/**
	 * Null when the body has no items field; no check here rejects an empty list or repeated
	 * products.
	 */
	private List<OrderLineItem> items;

	public List<OrderLineItem> getItems() {
		return items;
	}
	public void setItems(List<OrderLineItem> items) {
		this.items = items;
	}
}
