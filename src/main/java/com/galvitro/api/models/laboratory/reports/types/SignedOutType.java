/*
 * Two constants, stored by name in TestReport.signedOutType.
 */
package com.galvitro.api.models.laboratory.reports.types;

/**
 * Whether a report was signed out with a result or without one.
 */
public enum SignedOutType {
	RESULT, NO_RESULT
}
