/*
 * Four tax levels, from municipal up to federal.
 */
package com.galvitro.api.models.commerce.types;

public enum TaxType{
	MUNICIPAL,
	COUNTY,
	STATE,
	FEDERAL
}
