/*
 * JPA entity holding a string-to-string map in a collection table, loaded eagerly with its UUID
 * id; nothing here enforces a single record.
 */
package com.galvitro.api.models.laboratory.tests;

import java.util.Map;
import java.util.UUID;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;

/**
 * The laboratory's named constants; one record is expected.
 */
@Entity
public class LabConstants {

	@Id
	private String id = UUID.randomUUID().toString();
	@ElementCollection(fetch = FetchType.EAGER)
	private Map<String, String> constants;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Map<String, String> getConstants() {
		return constants;
	}
	public void setConstants(Map<String, String> constants) {
		this.constants = constants;
	}
}
