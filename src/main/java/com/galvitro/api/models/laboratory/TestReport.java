/*
 * JPA entity for one patient report, linked to its laboratory order, batch run and pipeline run
 * only through id strings. Approval, sign-out and availability are each a flag with a who or when
 * field beside it; enums are stored by name and Meta is embedded. LaboratoryMapStructMapper copies
 * the identity, configuration and three flags into TestReportBatchDto and leaves the rest out.
 */
package com.galvitro.api.models.laboratory;

import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.reports.types.SignedOutType;
import com.galvitro.api.models.laboratory.types.ReportConfiguration;
import com.galvitro.api.models.laboratory.types.RetestActionType;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

/**
 * A patient's test report from a pipeline run, with its review, sign-out and retest state.
 */
@Entity
public class TestReport {

	@Id
	private String id = UUID.randomUUID().toString();
	private String labId;
	/**
	 * Plain strings with no JPA relation, so the database does not check that they point at
	 * existing rows.
	 */
	private String labOrderId;
	private String batchRunId;
	/**
	 * The same kind of value as BatchRun.pipelineRunId, which
	 * BatchRunRepository.findFirstByPipelineRunId can look up.
	 */
	private String pipelineRunId;
	private String patientId;
	private String sampleNumber;
	@Enumerated(EnumType.STRING)
	private ReportConfiguration reportConfiguration;
	/**
	 * Each flag and its by field are separate columns; nothing here clears approvedBy when
	 * approved goes false or requires it when true.
	 */
	private boolean approved;
	private String approvedBy;
	private boolean signedOut;
	private String signedOutBy;
	@Enumerated(EnumType.STRING)
	private SignedOutType signedOutType;
	/**
	 * Primitive, so it reads false until set; firstAvailableAt is a separate date that nothing
	 * here fills when this flag changes.
	 */
	private boolean available;
	private Date estimatedToBeAvailableAt;
	private Date firstAvailableAt;
	private Date completedAt;
	/**
	 * Boxed Integer, so an unknown age stays null instead of reading 0.
	 */
	private Integer age;
	@Enumerated(EnumType.STRING)
	private RetestActionType retestType;
	private boolean noResult;
	private String notes;
	@Embedded
	private Meta meta = new Meta();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLabId() {
		return labId;
	}
	public void setLabId(String labId) {
		this.labId = labId;
	}
	public String getLabOrderId() {
		return labOrderId;
	}
	public void setLabOrderId(String labOrderId) {
		this.labOrderId = labOrderId;
	}
	public String getBatchRunId() {
		return batchRunId;
	}
	public void setBatchRunId(String batchRunId) {
		this.batchRunId = batchRunId;
	}
	public String getPipelineRunId() {
		return pipelineRunId;
	}
	public void setPipelineRunId(String pipelineRunId) {
		this.pipelineRunId = pipelineRunId;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getSampleNumber() {
		return sampleNumber;
	}
	public void setSampleNumber(String sampleNumber) {
		this.sampleNumber = sampleNumber;
	}
	public ReportConfiguration getReportConfiguration() {
		return reportConfiguration;
	}
	public void setReportConfiguration(ReportConfiguration reportConfiguration) {
		this.reportConfiguration = reportConfiguration;
	}
	public boolean isApproved() {
		return approved;
	}
	public void setApproved(boolean approved) {
		this.approved = approved;
	}
	public String getApprovedBy() {
		return approvedBy;
	}
	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}
	public boolean isSignedOut() {
		return signedOut;
	}
	public void setSignedOut(boolean signedOut) {
		this.signedOut = signedOut;
	}
	public String getSignedOutBy() {
		return signedOutBy;
	}
	public void setSignedOutBy(String signedOutBy) {
		this.signedOutBy = signedOutBy;
	}
	public SignedOutType getSignedOutType() {
		return signedOutType;
	}
	public void setSignedOutType(SignedOutType signedOutType) {
		this.signedOutType = signedOutType;
	}
	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public Date getEstimatedToBeAvailableAt() {
		return estimatedToBeAvailableAt;
	}
	public void setEstimatedToBeAvailableAt(Date estimatedToBeAvailableAt) {
		this.estimatedToBeAvailableAt = estimatedToBeAvailableAt;
	}
	public Date getFirstAvailableAt() {
		return firstAvailableAt;
	}
	public void setFirstAvailableAt(Date firstAvailableAt) {
		this.firstAvailableAt = firstAvailableAt;
	}
	public Date getCompletedAt() {
		return completedAt;
	}
	public void setCompletedAt(Date completedAt) {
		this.completedAt = completedAt;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public RetestActionType getRetestType() {
		return retestType;
	}
	public void setRetestType(RetestActionType retestType) {
		this.retestType = retestType;
	}
	public boolean isNoResult() {
		return noResult;
	}
	public void setNoResult(boolean noResult) {
		this.noResult = noResult;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
