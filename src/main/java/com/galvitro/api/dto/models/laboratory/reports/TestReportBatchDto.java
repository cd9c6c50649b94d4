/*
 * Target of LaboratoryMapStructMapper.testReportToTestReportBatchDtos: its eight properties match
 * TestReport fields by name, so MapStruct copies them, and the approver, signer, dates, retest
 * type, age, notes and meta are left out.
 */
package com.galvitro.api.dto.models.laboratory.reports;

import com.galvitro.api.models.laboratory.types.ReportConfiguration;

/**
 * A test report condensed for listings.
 */
public class TestReportBatchDto {

    private String id;
    private String labId;
    private String patientId;
    private String sampleNumber;
    /**
     * The same enum type as TestReport's, so the value copies without conversion and null stays
     * null.
     */
    private ReportConfiguration reportConfiguration;
    /**
     * Primitive booleans read through is-getters on both sides; MapStruct pairs isApproved with
     * setApproved, and a report that never set a flag lists it as false.
     */
    private boolean approved;
    private boolean signedOut;
    private boolean available;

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
    public boolean isSignedOut() {
        return signedOut;
    }
    public void setSignedOut(boolean signedOut) {
        this.signedOut = signedOut;
    }
    public boolean isAvailable() {
        return available;
    }
    public void setAvailable(boolean available) {
        this.available = available;
    }
}
