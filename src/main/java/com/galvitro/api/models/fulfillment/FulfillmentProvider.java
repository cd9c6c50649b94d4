/*
 * JPA entity with a name, a UUID string id made in Java at construction and embedded Meta audit
 * columns; Order.fulfillmentProviderId refers to it only as a plain string, with no foreign key
 * mapping.
 */
package com.galvitro.api.models.fulfillment;

import com.galvitro.api.models.core.Meta;

import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A provider that fulfills orders.
 */
@Entity
public class FulfillmentProvider {

	@Id
	private String id = UUID.randomUUID().toString();
	private String name;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
