/*
 * Carries a test report update: the action to apply, the acting user and name, optional pipeline
 * and sequencing run ids, an optional retest type, a no-result flag, notes and the affected
 * reports. The Bean Validation constraints on the fields are checked only when validation runs,
 * such as for a @Valid request body. The Jackson include rules leave empty optional fields out
 * when the object is written out.
 */
package com.galvitro.api.controllers.payloads;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.galvitro.api.controllers.lab.actions.TestReportUpdateActions;
import com.galvitro.api.models.laboratory.TestReport;
import com.galvitro.api.models.laboratory.types.RetestActionType;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class TestReportUpdateRequest {
	
	@NotNull
	private TestReportUpdateActions action;
	
	@NotBlank
	private String userId;
	
	/**
	 * No constraint applies here, so both run ids may be null or blank.
	 */
	private String pipelineRunId;
	
	private String sequencingRunId;
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private RetestActionType reTestType;
	
	/**
	 * NON_DEFAULT drops noResult from output when it is false, and a missing value on read leaves
	 * it false.
	 */
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	private boolean noResult;
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String notes;
	
	@NotBlank
	private String name;
	
	@NotEmpty
	private List<TestReport> reports;
	
	public TestReportUpdateActions getAction() {
		return action;
	}
	public void setAction(TestReportUpdateActions action) {
		this.action = action;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public List<TestReport> getReports() {
		return reports;
	}
	public void setReports(List<TestReport> reports) {
		this.reports = reports;
	}
	public RetestActionType getReTestType() {
		return reTestType;
	}
	public void setReTestType(RetestActionType reTestType) {
		this.reTestType = reTestType;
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
}
