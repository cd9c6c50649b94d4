/*
 * Pairs an OrderUpdateActions value with an Order holding the changed fields; because the order is
 * a full entity object, fields left out of the body keep their Java defaults, including a new
 * random id and an empty Meta.
 */
package com.galvitro.api.controllers.payloads;

import com.galvitro.api.controllers.commerce.actions.OrderUpdateActions;
import com.galvitro.api.models.commerce.Order;

/**
 * An action to apply to an order, with the order's changed fields.
 */
public class OrderUpdateRequest {

	private OrderUpdateActions action;
	private Order order;

	public OrderUpdateActions getAction() {
		return action;
	}
	public void setAction(OrderUpdateActions action) {
		this.action = action;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
}
