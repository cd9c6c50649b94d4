/*
 * JPA entity holding a sequencing run id, the pipeline run over it, and model, lab and LIMS ids,
 * all as plain strings, with review state and run times beside embedded Meta. BatchRunRepository
 * finds it by pipelineRunId, a field TestReport also carries, so a report's run can be found by
 * that value.
 */
package com.galvitro.api.models.laboratory;

import com.galvitro.api.models.core.Meta;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A sequencing run and the analysis pipeline run over it.
 */
@Entity
public class BatchRun {

	@Id
	private String id = UUID.randomUUID().toString();
	/**
	 * External ids kept as strings; none is mapped as a JPA relation, so no join or existence
	 * check happens.
	 */
	private String sequencingRunId;
	private String pipelineRunId;
	private String pipelineVersion;
	private String modelId;
	private String labId;
	private String limsId;
	/**
	 * reviewed and reviewedAt are separate columns; nothing here keeps them in step, so a reviewed
	 * run may still have a null reviewedAt.
	 */
	private boolean reviewed;
	private Date reviewedAt;
	/**
	 * Both may be null, and no check orders startTime before endTime.
	 */
	private Date startTime;
	private Date endTime;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSequencingRunId() {
		return sequencingRunId;
	}
	public void setSequencingRunId(String sequencingRunId) {
		this.sequencingRunId = sequencingRunId;
	}
	public String getPipelineRunId() {
		return pipelineRunId;
	}
	public void setPipelineRunId(String pipelineRunId) {
		this.pipelineRunId = pipelineRunId;
	}
	public String getPipelineVersion() {
		return pipelineVersion;
	}
	public void setPipelineVersion(String pipelineVersion) {
		this.pipelineVersion = pipelineVersion;
	}
	public String getLimsId() {
		return limsId;
	}
	public void setLimsId(String limsId) {
		this.limsId = limsId;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public String getLabId() {
		return labId;
	}
	public void setLabId(String labId) {
		this.labId = labId;
	}
	public boolean isReviewed() {
		return reviewed;
	}
	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}
	public Date getReviewedAt() {
		return reviewedAt;
	}
	public void setReviewedAt(Date reviewedAt) {
		this.reviewedAt = reviewedAt;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
