/*
 * Embeddable audit block whose four columns land in the owning entity's table; the static setMeta
 * is the one place here that fills them from the acting user.
 */
package com.galvitro.api.models.core;

import com.galvitro.api.services.auth.UserDetailsImpl;

import java.util.Date;

import javax.persistence.Embeddable;

/**
 * Who created and last updated a record, and when.
 */
@Embeddable
public class Meta {

	private Date createdAt;
	private String createdBy;
	private Date updatedAt;
	private String updatedBy;

	/**
	 * Sets the created fields the first time and the updated fields every time.
	 */
	public static void setMeta(Meta meta, UserDetailsImpl user) {
		// One Date serves both branches, so after the first call createdAt equals updatedAt
		// exactly.
		Date now = new Date();
		// createdAt marks a record as already created; clearing it makes the next call overwrite
		// the creator, and user must not be null because getUserId is called on it.
		if (meta.getCreatedAt() == null) {
			meta.setCreatedAt(now);
			meta.setCreatedBy(user.getUserId());
		}
		meta.setUpdatedAt(now);
		meta.setUpdatedBy(user.getUserId());
	}

	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public Date getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}
	public String getUpdatedBy() {
		return updatedBy;
	}
	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}
}
