/*
 * Two product kinds an item can be: a test or a subscription.
 */
package com.galvitro.api.models.commerce.types;

public enum ProductType {
	
	TEST, SUBSCRIPTION;

}
