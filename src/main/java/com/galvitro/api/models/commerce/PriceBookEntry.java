/*
 * Holds an id, a country, a float list price and a Currency, all private with no accessors.
 */
package com.galvitro.api.models.commerce;

import java.util.Currency;

public class PriceBookEntry {
	
	private String id;
	private String country;
	private float listPrice;
	private Currency currency;
}
