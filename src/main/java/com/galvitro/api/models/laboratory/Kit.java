/*
 * JPA entity with a UUID string id made in Java and embedded Meta; TestReport carries a
 * sampleNumber field of the same kind, but no JPA relation joins the two.
 */
package com.galvitro.api.models.laboratory;

import com.galvitro.api.models.core.Meta;

import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A sample collection kit, known by the sample number it carries.
 */
@Entity
public class Kit {

	@Id
	private String id = UUID.randomUUID().toString();
	/**
	 * Not marked unique or non-null here, so duplicate or missing sample numbers are allowed at
	 * this level.
	 */
	private String sampleNumber;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSampleNumber() {
		return sampleNumber;
	}
	public void setSampleNumber(String sampleNumber) {
		this.sampleNumber = sampleNumber;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
