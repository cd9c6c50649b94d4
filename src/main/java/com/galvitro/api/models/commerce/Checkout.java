/*
 * JPA entity whose line items sit in a separate checkout_line_items table loaded eagerly with each
 * checkout, with the Meta audit columns embedded in its own row; CheckoutRepository.findByToken
 * looks it up by token.
 */
package com.galvitro.api.models.commerce;

import com.galvitro.api.models.core.Meta;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;

/**
 * A priced basket of line items, found again by its token when the order is made from it.
 */
@Entity
public class Checkout {

	@Id
	private String id = UUID.randomUUID().toString();
	/**
	 * Not marked unique here; findByToken returns an Optional and fails with an error when more
	 * than one row matches.
	 */
	private String token;
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "checkout_line_items")
	private List<OrderLineItem> items;
	/**
	 * BigDecimal keeps the amount exact; nothing in this class works it out from the items.
	 */
	private BigDecimal total;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public List<OrderLineItem> getItems() {
		return items;
	}
	public void setItems(List<OrderLineItem> items) {
		this.items = items;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
