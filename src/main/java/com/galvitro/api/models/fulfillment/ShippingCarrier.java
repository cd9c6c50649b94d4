/*
 * JPA entity shaped like FulfillmentProvider plus a code; Order.shippingCarrierId refers to it
 * only by its id string, with no mapped relation.
 */
package com.galvitro.api.models.fulfillment;

import com.galvitro.api.models.core.Meta;

import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A carrier that ships kits and samples.
 */
@Entity
public class ShippingCarrier {

	@Id
	private String id = UUID.randomUUID().toString();
	/**
	 * Separate from id and name and not marked unique here, so two carriers may share a code.
	 */
	private String code;
	private String name;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
