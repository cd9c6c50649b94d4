/*
 * Five user categories; ordinals follow declaration order, STANDARD 0 to TEST 4.
 */
package com.galvitro.api.models.auth.types;

public enum UserType {
	STANDARD,
	SYSTEM,
	REPORTING,
	AUDIT,
	TEST;
}
