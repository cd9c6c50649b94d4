/*
 * JPA entity with its own UUID id, the embedded Laboratory columns, and a map of figures stored in
 * a separate collection table keyed by name and loaded eagerly.
 */
package com.galvitro.api.models.laboratory;

import com.galvitro.api.models.core.Meta;

import java.util.Map;
import java.util.UUID;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;

/**
 * Named figures of one laboratory; one record per laboratory.
 */
@Entity
public class LaboratoryStatistics {

	@Id
	private String id = UUID.randomUUID().toString();
	@Embedded
	private Laboratory laboratory;
	@ElementCollection(fetch = FetchType.EAGER)
	private Map<String, Double> statistics;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Laboratory getLaboratory() {
		return laboratory;
	}
	public void setLaboratory(Laboratory laboratory) {
		this.laboratory = laboratory;
	}
	public Map<String, Double> getStatistics() {
		return statistics;
	}
	public void setStatistics(Map<String, Double> statistics) {
		this.statistics = statistics;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
