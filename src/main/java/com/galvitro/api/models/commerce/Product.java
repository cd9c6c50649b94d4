/*
 * JPA entity holding a catalogue item's name, type and price, with a UUID string id made in Java
 * at construction; unlike most entities here it has no embedded Meta, so no audit columns.
 */
package com.galvitro.api.models.commerce;

import com.galvitro.api.models.commerce.types.ProductType;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

/**
 * A product of the catalogue; TEST products make laboratory orders when ordered.
 */
@Entity
public class Product {

	@Id
	private String id = UUID.randomUUID().toString();
	private String name;
	@Enumerated(EnumType.STRING)
	private ProductType type;
	/**
	 * BigDecimal keeps prices exact; this class allows a null price.
	 */
	private BigDecimal price;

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
	public ProductType getType() {
		return type;
	}
	public void setType(ProductType type) {
		this.type = type;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}
