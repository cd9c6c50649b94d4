/*
 * Identifies which of two payment processors handles a payment.
 */
package com.galvitro.api.models.commerce.types;

public enum PaymentProcessingType {
	STRIPE,
	CARD_CONNECT;
}
