/*
 * Two ways a discount can be expressed: a percentage or a fixed amount.
 */
package com.galvitro.api.models.commerce.types;

public enum DiscountMode {
	PERCENT,
	AMOUNT
}
