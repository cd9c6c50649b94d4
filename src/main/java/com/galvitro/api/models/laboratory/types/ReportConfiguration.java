/*
 * Three constants, stored by name in TestReport, so renaming one leaves saved rows unreadable.
 */
package com.galvitro.api.models.laboratory.types;

/**
 * The kinds of test report.
 */
public enum ReportConfiguration {
	FETAL_SEX, SCA, ANEUPLOIDY
}
