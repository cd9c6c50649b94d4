/*
 * Closed set of six action constants: five kinds of update plus ARCHIVE.
 */
package com.galvitro.api.controllers.commerce.actions;

public enum OrderUpdateActions {
	UPDATE_CSR, UPDATE_SHIPPING, UPDATE_LAB, UPDATE_CUSTOMER, UPDATE_REPORT, ARCHIVE
}
