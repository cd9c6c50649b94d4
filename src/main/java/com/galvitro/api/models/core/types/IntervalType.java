/*
 * Carries only the unit; no length in seconds is attached to any constant.
 */
package com.galvitro.api.models.core.types;

/**
 * Units of the search window that reaches back from now.
 */
public enum IntervalType {
	SECONDS, MINUTES, HOURS, DAYS, WEEKS
}
