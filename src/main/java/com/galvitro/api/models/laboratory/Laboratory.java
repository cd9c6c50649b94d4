/*
 * Embeddable pair whose columns are renamed laboratory_id and laboratory_name, so embedding it in
 * an entity that already has its own id column causes no clash.
 */
package com.galvitro.api.models.laboratory;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The laboratory that a statistics record belongs to.
 */
@Embeddable
public class Laboratory {

	@Column(name = "laboratory_id")
	private String id;
	@Column(name = "laboratory_name")
	private String name;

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
}
