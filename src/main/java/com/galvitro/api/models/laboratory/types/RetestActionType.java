/*
 * Two constants, stored by name in TestReport.retestType, which may also be null.
 */
package com.galvitro.api.models.laboratory.types;

/**
 * What a retest asks for: the same sample run again, or a new draw.
 */
public enum RetestActionType {
	RETEST, REDRAW
}
