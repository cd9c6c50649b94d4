/*
 * Lowercase constants mean valueOf and default Jackson binding need exact lowercase text.
 */
package com.galvitro.api.models.commerce.types;

public enum PaymentMethodType {
	card,
	apple_pay,
	google_pay;
}
