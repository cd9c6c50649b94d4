/*
 * Three user status values; declaration order sets ordinals PROVISIONAL=0 to ACTIVATED=2.
 */
package com.galvitro.api.models.auth.types;

public enum UserStatus {
	PROVISIONAL,
	NEW,
	ACTIVATED;
}
