/*
 * Four discount code categories, with OTHER for codes outside the named three.
 */
package com.galvitro.api.models.commerce.types;

public enum DiscountType{
	PROMO_CODE,
	GIFT_CODE,
	CSR_CODE,
	OTHER;
}
